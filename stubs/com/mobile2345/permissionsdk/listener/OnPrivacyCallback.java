// Small replacement (stubs/) for the maker's permission SDK, written from the app's calls.
package com.mobile2345.permissionsdk.listener;

/**
 * Stand-in for the maker's permission SDK: what the user does in the privacy-policy dialog.
 */
public interface OnPrivacyCallback {

    void onAgreeClick();

    void onDisagreeClick();

    void onPrivacyPolicyClick();

    void onUserProtocolClick();

    void onPrivacyAndProtocolAgreed();

    void onError();
}
