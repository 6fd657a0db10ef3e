package com.cytaro;

/**
 * The privacy-policy dialog and the retention dialog shown after a first disagree.
 */
public class PolicyDialogConfig {
    public PolicyDialogInfo primaryDialog;
    public PolicyDialogInfo retentionDialog;
    public boolean cancelable;
}
