/*
 * Shows one on/off switch for the lock-screen feature. The check view's selected state is copied
 * from LockScreenSettings' local switch when the page opens; tapping the content row flips the
 * stored value and the view together, and the back view closes the page.
 */
package com.zenretec.ui.lock;

import android.os.Bundle;
import android.view.View;

import com.cytaro.LockScreenSettings;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

/**
 * Lock-screen feature settings: one switch, kept by LockScreenSettings' local switch.
 */
public class LockScreenSettingActivity extends ImmersiveActivity implements View.OnClickListener {

    private View switcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_setting);
        findViewAndBindClick(R.id.iv_back, this);
        findViewAndBindClick(R.id.layout_content, this);
        switcher = findViewSafely(R.id.iv_check);
        switcher.setSelected(LockScreenSettings.isLocalSwitchOn());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_content:
                // The new value comes from the stored switch, not from the view's selected state,
                // so the store decides. If it was on, off is saved first and the view is updated
                // after.
                boolean on = !LockScreenSettings.isLocalSwitchOn();
                LockScreenSettings.setLocalSwitch(on);
                switcher.setSelected(on);
                break;
            default:
                break;
        }
    }
}
