/*
 * A full-screen guide screen, opened from outside an activity, that explains which permission
 * switch to turn on. Each static show method starts this activity after 1000 ms from the tracked
 * app context, with FLAG_ACTIVITY_NEW_TASK and an optional action. onCreate maps the action to an
 * image, title and texts; a missing or unknown action falls back to the notification-access tip.
 * Back presses are ignored, so the "know" button is the only way to close the screen.
 */
package com.zenretec.ui.settings.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytaro.BackgroundExecutor;
import com.cytaro.ImageLoadHelper;
import com.cytaro.ImageLoader;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.base.activity.BaseActivity;

public class AuthorityTipDialog extends BaseActivity {

    /**
     * These action strings link the show methods to the switch in onCreate, so both sides must use
     * the same values.
     */
    private static final String ACTION_NOTIFICATION_TIPS = "access_notification_tips";
    private static final String ACTION_NOTIFY_SWITCH_TIPS = "access_notify_switch_tips";
    private static final String ACTION_OVERLAYS_SWITCH_TIPS = "access_overlays_switch_tips";

    public static void showDefaultTip() {
        // A Handler built with no arguments uses the calling thread's Looper, so this method and
        // the next two must be called from a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Because of the 1000 ms delay, the tip opens after whatever screen the caller
                // started just before.
                Intent dialog = new Intent(AppActivityTracker.getContext(), AuthorityTipDialog.class);
                // NEW_TASK is needed because startActivity may be called on a context that is not
                // an activity.
                dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppActivityTracker.getContext().startActivity(dialog);
            }
        }, 1000);

    }

    public static void showNotificationTip() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent dialog = new Intent(AppActivityTracker.getContext(), AuthorityTipDialog.class);
                dialog.setAction(ACTION_NOTIFICATION_TIPS);
                dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppActivityTracker.getContext().startActivity(dialog);
            }
        }, 1000);

    }

    public static void showNotifySwitchTip() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent dialog = new Intent(AppActivityTracker.getContext(), AuthorityTipDialog.class);
                dialog.setAction(ACTION_NOTIFY_SWITCH_TIPS);
                dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppActivityTracker.getContext().startActivity(dialog);
            }
        }, 1000);
    }

    public static void showOverlaysSwitchTip() {
        // Schedules through BackgroundExecutor.postDelayed instead of a local Handler, with the
        // same 1000 ms delay.
        BackgroundExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent dialog = new Intent(AppActivityTracker.getContext(), AuthorityTipDialog.class);
                dialog.setAction(ACTION_OVERLAYS_SWITCH_TIPS);
                dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppActivityTracker.getContext().startActivity(dialog);
            }
        }, 1000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_tip_dialog);
        // Stretches the window to fill the screen with no decor padding, and uses pop_anim for its
        // window animations.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.pop_anim;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);

        TextView title = (TextView) findViewById(R.id.tv_title);
        ImageView imageView = (ImageView) findViewById(R.id.iv_guider);
        ImageView appIconView = (ImageView) findViewById(R.id.app_self_icon);
        TextView content = (TextView) findViewById(R.id.tv_content);
        TextView subContent = (TextView) findViewSafely(R.id.tv_sub_content);

        // Turns a missing intent or action into "". A switch on a null String would throw, and ""
        // lands in the default branch.
        String action = "";
        if (getIntent() != null) {
            action = getIntent().getAction();
        }
        if (action == null) {
            action = "";
        }
        int imageRes = R.drawable.notify_m_tip;
        String titleStr = "";
        String contentStr = "";
        String subContentStr = null;

        switch (action) {
            // Shares its branch with default, so showDefaultTip, which sets no action, shows the
            // same content as showNotificationTip.
            case ACTION_NOTIFICATION_TIPS:
            default:
                imageRes = R.drawable.notify_m_tip;
                // The title formats the app name into the authority_tip string.
                titleStr = getString(R.string.authority_tip, getString(R.string.app_name_new_logo));
                contentStr = getString(R.string.app_name_new_logo);
                appIconView.setVisibility(View.VISIBLE);
                break;
            case ACTION_NOTIFY_SWITCH_TIPS:
                imageRes = R.drawable.notify_p_tip;
                titleStr = getString(R.string.authority_notify_switch_tip);
                contentStr = getString(R.string.authority_notify_switch_content);
                appIconView.setVisibility(View.GONE);
                break;

            case ACTION_OVERLAYS_SWITCH_TIPS:
                imageRes = R.drawable.notify_p_tip;
                // Below Android 6.0 (API 23), the overlay tip uses a different illustration.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    imageRes = R.drawable.suspendedwindow_bg;
                }

                titleStr = getString(R.string.access_overlays_switch_tips_title);
                contentStr = getString(R.string.show_overlays);
                subContentStr = getString(R.string.access_overlays_switch_tips_desc);
                appIconView.setVisibility(View.GONE);
                // Only the overlay tip turns the content text black.
                content.setTextColor(ContextCompat.getColor(this, R.color.black));
                break;
        }

        // The same resource is passed as both the image and its placeholder.
        ImageLoader.loadImage(this, imageView, imageRes, imageRes, true);
        // The app icon is loaded with rounded corners even when the chosen branch hides it.
        ImageLoadHelper.loadRoundedResImage(AuthorityTipDialog.this, appIconView, R.drawable.ic_launcher, 6.0F);

        title.setText(titleStr);
        content.setText(contentStr);
        // Only the overlay branch sets subContentStr, so the sub-content view is shown only for
        // that tip.
        if (!TextUtils.isEmpty(subContentStr)) {
            subContent.setText(subContentStr);
            subContent.setVisibility(View.VISIBLE);
        }
        ((CapsuleButton) findViewById(R.id.btn_know)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSkipAnimation(true);
                finish();
            }
        });
    }

    /**
     * The empty body swallows the back key, so the tip can only be closed with the button.
     */
    @Override
    public void onBackPressed() {

    }
}
