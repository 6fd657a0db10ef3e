package com.zenretec.ui.lock;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.cytaro.ActivityRestarter;
import com.cytaro.GuideImageComponent;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.UsageAccessChecker;
import com.zenretec.util.monitor.TimerWorkMonitor;

/**
 * Guide to app camouflage: a sample of the fake error box and how to pass it. "Turn on" opens the
 * app list (CamouflageCheckActivity); once camouflage is on there, the permissions the lock
 * overlay needs are asked for. With "key_type_pure_show" the page only explains.
 */
public class CamouflageGuideActivity extends ImmersiveActivity implements View.OnClickListener {

    public static final String KEY_TYPE_PURE_SHOW = "key_type_pure_show";
    private static final int REQUEST_CHECK = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camouflage_guide);
        findViewAndBindClick(R.id.iv_back, this);
        View open = findViewAndBindClick(R.id.tv_open, this);
        boolean pureShow = getIntent() != null && getIntent().getBooleanExtra(KEY_TYPE_PURE_SHOW, false);
        open.setVisibility(pureShow ? View.GONE : View.VISIBLE);

        // The hint beside the sample "OK" button of the fake error box.
        GuideImageComponent hint = new GuideImageComponent();
        hint.setImageRes(R.drawable.home_ic_applicationlock);
        ViewGroup guide = findViewSafely(R.id.ll_guide);
        guide.addView(hint.getView(getLayoutInflater()), 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_open:
                startActivityForResult(new Intent(this, CamouflageCheckActivity.class), REQUEST_CHECK);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reports 102 also when camouflage was switched off in its settings, so the
        // switch itself is read.
        if (requestCode != REQUEST_CHECK || !LockAppFilter.isCamouflageEnabled()) {
            return;
        }
        // Camouflage is on: the lock watcher needs usage access and the overlay window.
        try {
            if (!UsageAccessChecker.hasUsageAccess(this)) {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                // Back to this guide once the user has granted usage access.
                new TimerWorkMonitor(new ActivityRestarter(this), 200, true).start();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        finish();
    }
}
