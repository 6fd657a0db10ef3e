package com.cytaro;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.TextUtils;

/**
 * Looks up this app's sync account (type com.speed.wclean) by name.
 */
public class AccountHelper {

    public static final String ACCOUNT_TYPE = "com.speed.wclean";

    /** The account with this name, or null when there is none or it cannot be read. */
    public static Account findAccount(AccountManager accountManager, String name) {
        if (accountManager == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
                if (name.equals(account.name)) {
                    return account;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
}
