/*
 * Generic host for settings sub-pages. start and startForResult put an action code into the
 * intent, and onCreate maps that code to a fragment added to the content container. Only
 * ACTION_APP_DECEIVE has a fragment; any other code, including the default 0 when the extra is
 * missing, finishes the activity at once.
 */
package com.zenretec.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.settings.view.ApplicationDeceiveFragment;

/**
 * 设置项子页面通用的activity
 */
public class SettingChildActivity extends ImmersiveActivity {

    /**
     * Its value 1 differs from DEFAULT_ACTION, so a missing extra never selects this page.
     */
    public static final int ACTION_APP_DECEIVE = 0x01;

    private static final String KEY_ACTION_NAME = "key_action_name";
    private static final int DEFAULT_ACTION = 0;


    public static void start(Context context, int actionName) {
        if (context == null) {
            return ;
        }
        Intent intent = new Intent(context, SettingChildActivity.class);
        intent.putExtra(KEY_ACTION_NAME, actionName);
        context.startActivity(intent);
    }

    /**
     * Same as start, but through startActivityForResult so the caller receives this activity's
     * result under requestCode. A null activity is ignored.
     */
    public static void startForResult(Activity context, int actionName, int requestCode) {
        if (context == null) {
            return ;
        }
        Intent intent = new Intent(context, SettingChildActivity.class);
        intent.putExtra(KEY_ACTION_NAME, actionName);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_setting);

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        int action = intent.getIntExtra(KEY_ACTION_NAME, DEFAULT_ACTION);

        ApplicationDeceiveFragment fragment = null;

        switch (action) {
            case ACTION_APP_DECEIVE:
                fragment = ApplicationDeceiveFragment.newInstance();
                break;
            default:
                finish();
                break;
        }

        // The default branch leaves the fragment null after calling finish(), so no transaction is
        // committed for a finishing activity.
        if (fragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_container, fragment)
                .commit();
    }
}
