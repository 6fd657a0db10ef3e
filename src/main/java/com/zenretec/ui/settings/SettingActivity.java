/*
 * Hosts one settings fragment chosen by the intent's action and sets the title bar text to match;
 * an unknown or missing action falls back to the main settings list. The chosen fragment is kept
 * so that finish can call its Callback, when it implements one, before the activity closes.
 */
package com.zenretec.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.settings.view.AuthoritySettingsFragment;
import com.zenretec.ui.settings.view.AutoScanSettingsFragment;
import com.zenretec.ui.settings.view.NotificationCleanSettingsFragment;
import com.zenretec.ui.settings.view.SettingsFragment;

/**
 * Settings host. Without an action it shows the main settings list; the actions open the
 * notification-clean settings, the auto-scan switch or the permission settings.
 */
public class SettingActivity extends ImmersiveActivity implements View.OnClickListener {

    public static final String ACTION_OPEN_SCAN_SETTINGS = "action_open_scan_settings";
    public static final String ACTION_OPEN_NOTIFICATION_SETTINGS = "action_open_notification_settings";
    public static final String ACTION_OPEN_AUTHORITY_SETTINGS = "action_open_authority_settings";

    /** Told when the hosting activity finishes. */
    public interface Callback {
        /**
         * Called from finish, before the activity actually finishes.
         */
        void onFinish();
    }

    private Fragment fragment;

    /** Opens the notification-clean settings. */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SettingActivity.class);
        intent.setAction(ACTION_OPEN_NOTIFICATION_SETTINGS);
        // A non-activity context needs a new task to start an activity; an activity context keeps
        // the page in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.prl_back).setOnClickListener(this);

        // Null when no action is set; every equals check below then fails and the main list is
        // shown.
        String action = getIntent() != null ? getIntent().getAction() : null;
        int title;
        if (ACTION_OPEN_SCAN_SETTINGS.equals(action)) {
            title = R.string.auto_scan_title;
            fragment = AutoScanSettingsFragment.newInstance();
        } else if (ACTION_OPEN_NOTIFICATION_SETTINGS.equals(action)) {
            title = R.string.notify_manager;
            fragment = NotificationCleanSettingsFragment.newInstance();
        } else if (ACTION_OPEN_AUTHORITY_SETTINGS.equals(action)) {
            title = R.string.permission_title;
            fragment = AuthoritySettingsFragment.newInstance();
        } else {
            title = R.string.setting_title;
            fragment = SettingsFragment.newInstance();
        }
        ((TextView) findViewById(R.id.junk_title_txt)).setText(title);
        // Replace, not add, so a fragment the fragment manager restored after recreation is
        // swapped for the new one instead of stacking under it.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.prl_back) {
            onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Only fragments implementing Callback are told; others finish silently.
        if (fragment instanceof Callback) {
            ((Callback) fragment).onFinish();
        }
        super.finish();
    }
}
