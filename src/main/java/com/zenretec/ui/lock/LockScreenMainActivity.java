/*
 * Shows the current time and date on a full-screen page that the window flag lets appear above the
 * keyguard, and finishes the activity when the unlock view is tapped.
 */
package com.zenretec.ui.lock;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

/**
 * The lock-screen page shown over the keyguard: time and date, and a tap on "unlock" closes it.
 */
public class LockScreenMainActivity extends ImmersiveActivity implements View.OnClickListener {

    private TextView timeView;
    private TextView dateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is added before the content is set, so the window may be displayed over the
        // lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lock_screen_main);
        timeView = findViewSafely(R.id.tv_time);
        dateView = findViewSafely(R.id.tv_date);
        findViewAndBindClick(R.id.tv_unlock, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        long now = System.currentTimeMillis();
        // Time and date are written on every resume and do not tick on their own, so a page left
        // open shows the time of its last resume; "HH:mm" is 24-hour, e.g. 14:05.
        timeView.setText(DateFormat.format("HH:mm", now));
        dateView.setText(DateFormat.format("MM-dd EEEE", now));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_unlock) {
            finish();
        }
    }
}
