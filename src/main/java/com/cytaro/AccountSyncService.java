/*
 * Hosts one process-wide sync adapter and hands its binder to the sync framework. The adapter is
 * static and built once under a class lock, so each service instance binds the same object, and
 * onPerformSync returns at once.
 */
package com.cytaro;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Sync adapter of the app's account (res/xml/account_sync_adapter). There is no data to sync: the
 * periodic sync HomeTabActivity schedules only brings the app's process up.
 */
public class AccountSyncService extends Service {

    /**
     * Shared by every instance of the service; it is built from the application context so it does
     * not hold on to the service.
     */
    private static SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (AccountSyncService.class) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    private static class SyncAdapter extends AbstractThreadedSyncAdapter {

        SyncAdapter(Context context) {
            // true lets the adapter mark an account syncable by itself when an initialize request
            // arrives.
            super(context, true);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                                  SyncResult syncResult) {
        }
    }
}
