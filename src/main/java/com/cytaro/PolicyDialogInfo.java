package com.cytaro;

import java.util.List;

/**
 * Texts of one privacy-policy dialog; replaceHolder in text is replaced by the two policy links.
 */
public class PolicyDialogInfo {
    public String title;
    public String text;
    public String replaceHolder;
    public String privacyPolicyText;
    public String userAgreementText;
    public String supplementText;
    public String disagreeText;
    public String agreeText;
    public boolean showPermissions;
    public List<PolicyItemInfo> permissionItems;
    public int buttonSpacing;
    public int contentSpacing;
}
