/*
 * Binds the system account framework to an authenticator for the app's sync account. onCreate
 * builds one Authenticator per service instance and onBind hands out its binder, so onCreate must
 * run before onBind; Android runs them in that order for a bound service. The nested authenticator
 * implements every abstract method of AbstractAccountAuthenticator with an empty result and never
 * uses the response object it receives.
 */
package com.cytaro;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.app.Service;

/**
 * Authenticator of the app's sync account (type com.speed.wclean, res/xml/account_authenticator).
 * The account holds no credentials: it exists so that the periodic sync HomeTabActivity sets up
 * can run. Every request answers with nothing.
 */
public class AccountAuthenticatorService extends Service {

    /**
     * Set in onCreate and read in onBind; null until the service has been created.
     */
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // getIBinder exposes the authenticator's IPC interface, and the account framework calls
        // the methods below through it.
        return authenticator.getIBinder();
    }

    /**
     * Static nested, so it keeps no reference to the service beyond the Context it is built with.
     */
    private static class Authenticator extends AbstractAccountAuthenticator {

        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            return null;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            return null;
        }
    }
}
