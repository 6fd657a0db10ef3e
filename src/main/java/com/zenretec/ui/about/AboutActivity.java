/*
 * Shows the about screen with the installed version name, and closes when the back arrow is
 * tapped.
 */
package com.zenretec.ui.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

/**
 * About page (More tab): the app's name and installed version.
 */
public class AboutActivity extends ImmersiveActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewAndBindClick(R.id.iv_back, this);
        TextView version = findViewSafely(R.id.tv_version);
        String versionName = "";
        try {
            // If the lookup fails, versionName stays "" and the version line is still shown with
            // no value filled in.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // about_version is a format string, and its placeholder receives the version name.
        version.setText(getString(R.string.about_version, versionName));
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is bound to this listener.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
