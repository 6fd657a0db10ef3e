/*
 * Public mutable fields with no logic; each one stays null until the code that fills in the dialog
 * sets it.
 */
package com.zenretec.targetsdk;

/**
 * Texts and links of the privacy-policy dialog.
 */
public class PolicyInfo {
    public String title;
    public String text;
    public String replaceHolder;
    public String privacyPolicyText;
    public String userAgreementText;
    public String privacyPolicyLink;
    public String userAgreementLink;
    public String retentionText;
    public String appNameHolder;
    public String supplementText;
}
