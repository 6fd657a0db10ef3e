/*
 * Shows a dialog with a tip, a title with an optional icon, an image, a bottom button, a close
 * button, and an ad container filled by AdLoader. The fluent setters store their values in fields
 * and also write them to the views if onCreate has already found them. onCreate applies whatever
 * was stored earlier, so setters work before or after the dialog is shown. Each button click runs
 * its listener, then sends its optional statistic. show sends the show statistic and records the
 * time in HomeDetainPrefs.
 */
package com.cytaro;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.ads.AdLoader;

public class HomeAdDialog extends Dialog {

    private TextView tipView;
    private TextView titleView;
    private CapsuleButton bottomButton;
    private ImageView imageView;
    private ImageView closeButton;
    private FrameLayout adContainer;

    /**
     * Parsed HTML held until the views exist; null leaves the layout's own text in place.
     */
    private Spanned tipText;
    private Spanned titleText;
    private Spanned buttonText;
    /**
     * Zero means unset: no title icon, and for imageRes below, no image change.
     */
    private int titleIconRes;
    private int imageRes;
    private Activity hostActivity;
    /**
     * Read only by onCreate, so it must be set before the first show to take effect.
     */
    private String adScene;

    private View.OnClickListener bottomListener;
    private View.OnClickListener closeListener;
    private StatEvent closeStatistic;
    private StatEvent showStatistic;
    private StatEvent bottomStatistic;

    public HomeAdDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.hostActivity = activity;
    }

    public HomeAdDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.hostActivity = activity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_dialog_with_ad);

        this.tipView = findViewById(R.id.tv_tip);
        this.titleView = findViewById(R.id.tv_title);
        this.bottomButton = findViewById(R.id.btn_bottom);
        this.imageView = findViewById(R.id.iv_dialog_image);
        this.closeButton = findViewById(R.id.iv_close);
        this.adContainer = findViewById(R.id.fl_ad_container);

        if (this.tipText != null) {
            this.tipView.setText(this.tipText);
        }

        if (this.titleText != null) {
            this.titleView.setText(this.titleText);
        }

        if (this.buttonText != null) {
            this.bottomButton.setText(this.buttonText);
        }

        // setCompoundDrawables draws with the drawable's current bounds, so they are set from the
        // intrinsic size. A bad resource id only prints the error and leaves the title without an
        // icon.
        if (this.titleIconRes != 0) {
            try {
                Drawable drawable = this.hostActivity.getResources().getDrawable(this.titleIconRes);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                this.titleView.setCompoundDrawables(drawable, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.imageRes != 0) {
            this.imageView.setImageResource(this.imageRes);
        }

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeAdDialog.this.closeListener != null) {
                    HomeAdDialog.this.closeListener.onClick(v);
                }
                if (HomeAdDialog.this.closeStatistic != null) {
                    StatisticSender.sendPropEvent(HomeAdDialog.this.closeStatistic);
                }
            }
        });

        this.bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeAdDialog.this.bottomListener != null) {
                    HomeAdDialog.this.bottomListener.onClick(v);
                }
                if (HomeAdDialog.this.bottomStatistic != null) {
                    StatisticSender.sendPropEvent(HomeAdDialog.this.bottomStatistic);
                }
            }
        });

        // Outside touches do not dismiss, so closing goes through the close button or Back.
        this.setCanceledOnTouchOutside(false);

        // The ad is requested every time onCreate runs, with the fixed placement "pop-up" and the
        // scene from setAdScene, which may be null.
        AdLoader.loadAd(adContainer, hostActivity, "pop-up", adScene, null);
    }

    public void onBackPressed() {
        // Back acts like the close button when a close listener exists. The close statistic is not
        // sent, because the button's own click handler is bypassed. Without a listener the default
        // cancel runs.
        if (this.isShowing() && this.closeListener != null) {
            this.closeListener.onClick(this.closeButton);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Either listener may be null, in which case the click only sends its statistic. The click
     * handlers here never dismiss the dialog themselves.
     */
    public HomeAdDialog setButtonListeners(View.OnClickListener closeListener, View.OnClickListener bottomListener) {
        this.closeListener = closeListener;
        this.bottomListener = bottomListener;
        return this;
    }

    public HomeAdDialog setTipText(String tipHtml) {
        // Empty or null text is ignored and keeps any earlier value; anything else is parsed as
        // HTML.
        if (TextUtils.isEmpty(tipHtml)) {
            return this;
        } else {
            this.tipText = Html.fromHtml(tipHtml);
            if (this.tipView != null && this.tipText != null) {
                this.tipView.setText(this.tipText);
            }

            return this;
        }
    }

    public HomeAdDialog setTitleWithIcon(String titleHtml, @DrawableRes int iconRes) {
        if (TextUtils.isEmpty(titleHtml)) {
            return this;
        } else {
            this.titleText = Html.fromHtml(titleHtml);
            // The icon is applied only in onCreate, so a call made after creation updates the text
            // but not the icon.
            this.titleIconRes = iconRes;
            if (this.titleView != null && this.titleText != null) {
                this.titleView.setText(this.titleText);
            }

            return this;
        }
    }

    public HomeAdDialog setButtonText(String buttonHtml) {
        if (TextUtils.isEmpty(buttonHtml)) {
            return this;
        } else {
            this.buttonText = Html.fromHtml(buttonHtml);
            if (this.bottomButton != null && this.buttonText != null) {
                this.bottomButton.setText(this.buttonText);
            }

            return this;
        }
    }

    public HomeAdDialog setImageRes(@DrawableRes int imageRes) {
        // Unlike the text setters, 0 is stored too, though onCreate then skips it.
        this.imageRes = imageRes;
        if (this.imageView != null) {
            this.imageView.setImageResource(imageRes);
        }

        return this;
    }

    public HomeAdDialog setAdScene(String adScene) {
        this.adScene = adScene;
        return this;
    }

    /**
     * Any of the three events may be null to skip that statistic.
     */
    public void setStatistics(StatEvent closeStatistic, StatEvent showStatistic, StatEvent bottomStatistic) {
        this.closeStatistic = closeStatistic;
        this.showStatistic = showStatistic;
        this.bottomStatistic = bottomStatistic;
    }

    public void show() {
        super.show();
        if (this.showStatistic != null) {
            StatisticSender.sendPropEvent(this.showStatistic);
        }

        // The time is recorded on every show, which is what the once-per-day check in
        // HomeDetainPrefs.shouldShowDialog reads.
        HomeDetainPrefs.recordDialogShown();
    }
}
