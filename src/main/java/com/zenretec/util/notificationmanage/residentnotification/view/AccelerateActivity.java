/*
 * Hosts the boost screen as an AccelerateView. onCreate reads the tips number from the intent,
 * builds a presenter through PresenterFactory and starts it. The presenter then calls back to spin
 * the fan, update the percent and show the result texts. The close button finishes the activity,
 * and a result that arrives afterwards is ignored.
 */
package com.zenretec.util.notificationmanage.residentnotification.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.notificationmanage.residentnotification.presenter.AcceleratePresenter;
import com.zenretec.util.notificationmanage.residentnotification.presenter.PresenterFactory;

/**
 * Memory boost page: a spinning fan while background apps are stopped, then the memory in use and
 * the result. tips 1 reports the notifications left instead of the memory freed.
 */
public class AccelerateActivity extends ImmersiveActivity implements AccelerateView, View.OnClickListener {

    private static final String KEY_TIPS = "key_tips";

    private View animView;
    private TextView percentText;
    private TextView resultText;
    private TextView moreTipsText;
    /** Held here: its handler keeps it only weakly, so a local would be collected mid-boost. */
    private AcceleratePresenter presenter;

    /**
     * A null context does nothing. NEW_TASK lets non-activity contexts, such as a service, start
     * the page.
     */
    public static void start(Context context, int tips) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AccelerateActivity.class);
        intent.putExtra(KEY_TIPS, tips);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accelerate);
        animView = findViewById(R.id.iv_accelerate_anim);
        percentText = (TextView) findViewById(R.id.tv_percent);
        resultText = (TextView) findViewById(R.id.tv_result);
        moreTipsText = (TextView) findViewById(R.id.tv_more_tips);
        findViewById(R.id.btn_close).setOnClickListener(this);

        // A missing intent or extra gives tips 0.
        int tips = getIntent() != null ? getIntent().getIntExtra(KEY_TIPS, 0) : 0;
        presenter = PresenterFactory.createAcceleratePresenter(this, tips);
        presenter.startAccelerateAnim();
    }

    @Override
    public void showAccelerateAnim() {
        // Turns about its own centre, one full turn every 600 ms, at even speed and without end
        // until the result clears it.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(600);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        animView.setVisibility(View.VISIBLE);
        animView.startAnimation(rotate);
    }

    @Override
    public void showAccelerateResultAnim(CharSequence result, CharSequence moreTips) {
        // The presenter may finish after the user has closed the page. In that case the views are
        // left alone.
        if (isFinishing()) {
            return;
        }
        // Clearing first stops the endless rotation instead of merely hiding it.
        animView.clearAnimation();
        animView.setVisibility(View.GONE);
        resultText.setText(result);
        resultText.setVisibility(View.VISIBLE);
        moreTipsText.setText(moreTips);
        moreTipsText.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateMemoryPercent(int percent) {
        // Shows the number with a percent sign, so 63 becomes "63%".
        percentText.setText(percent + "%");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            finish();
        }
    }
}
