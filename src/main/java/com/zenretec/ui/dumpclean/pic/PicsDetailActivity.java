/*
 * Hosts a PicsDetailFragment in a container and passes it the file name, mode name, path and
 * recycle-bin flag from the launching intent. On KitKat and later it also sets a translucent
 * status bar in dark mode.
 */
package com.zenretec.ui.dumpclean.pic;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.home.StatusBarUtils;

public class PicsDetailActivity extends ImmersiveActivity {

    public static final String EXTRA_FILE_NAME = " extra_file_name";
    public static final String EXTRA_PATH = "extra_path";
    public static final String EXTRA_MODE_NAME = "extra_mode_name";
    public static final String EXTRA_RECYCLE_BIN = "extra_recycle_bin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so they already hold false when the base
        // class's onCreate runs.
        immersiveEnabled = false;
        fitSystemWindows = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pics_detail);
        supportsImmersive();

        String fileName = "";
        String modeName = "";
        String path = "";
        boolean recycleBin = false;
        // With no intent, the empty strings and false are passed on; a string extra missing from
        // an intent yields null, not the empty default.
        if (getIntent() != null) {
            fileName = getIntent().getStringExtra(EXTRA_FILE_NAME);
            modeName = getIntent().getStringExtra(EXTRA_MODE_NAME);
            path = getIntent().getStringExtra(EXTRA_PATH);
            recycleBin = getIntent().getBooleanExtra(EXTRA_RECYCLE_BIN, false);
        }
        addFragment(R.id.fl_container, (Fragment) PicsDetailFragment.newInstance(fileName, modeName, path, recycleBin));
    }


    private void supportsImmersive() {
        // The status bar is made translucent with dark mode only on KitKat and later, and only
        // when a positive status bar height is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight();
            if (statusBarHeight <= 0) {
                return;
            }
            StatusBarUtils.setTranslucentStatusBar(this, true);
            StatusBarUtils.setStatusBarDarkMode(this, true);
        }
    }

}
