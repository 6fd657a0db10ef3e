/*
 * Shows a tip dialog with a title, a message and two buttons whose texts come from HTML strings.
 * The text setters and setClickListeners may be called before or after show. Parsed text is kept
 * in fields and applied in onCreate, and each setter also updates its view directly once that view
 * exists. A click runs the caller's listener and then sends the matching statistics event, and a
 * third event is sent on every show.
 */
package com.zenretec.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;

public class ScanResultTipDialog extends Dialog {

    private TextView tipView;
    private TextView goToCleanView;
    private TextView refuseView;
    private TextView titleView;

    private Spanned titleHtml;
    private Spanned tipHtml;
    private Spanned goToCleanHtml;
    private Spanned refuseHtml;

    private View.OnClickListener goToCleanListener;
    private View.OnClickListener refuseListener;

    private StatEvent showStatistic;
    private StatEvent goToCleanStatistic;
    private StatEvent refuseStatistic;

    private Activity activity;

    public ScanResultTipDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    public ScanResultTipDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only from here on; texts set earlier are copied in now, and unset ones keep
        // the layout's defaults.
        setContentView(R.layout.dialog_scan_result_tip);

        tipView = (TextView) findViewById(R.id.tv_tip);
        titleView = (TextView) findViewById(R.id.tv_title);
        goToCleanView = (TextView) findViewById(R.id.tv_go_to_clean);
        refuseView = (TextView) findViewById(R.id.tv_refuse_clean);

        if (tipHtml != null) {
            tipView.setText(tipHtml);
        }
        if (titleHtml != null) {
            titleView.setText(titleHtml);
        }
        if (goToCleanHtml != null) {
            goToCleanView.setText(goToCleanHtml);
        }
        if (refuseHtml != null) {
            refuseView.setText(refuseHtml);
        }

        // Listeners and events are read at click time, not here, so later setClickListeners or
        // setStatistics calls still apply. Neither handler dismisses the dialog itself.
        refuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refuseListener != null) {
                    refuseListener.onClick(v);
                }
                if (refuseStatistic != null) {
                    StatisticSender.sendPropEvent(refuseStatistic);
                }
            }
        });

        goToCleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goToCleanListener != null) {
                    goToCleanListener.onClick(v);
                }
                if (goToCleanStatistic != null) {
                    StatisticSender.sendPropEvent(goToCleanStatistic);
                }
            }
        });

        // Together with onBackPressed below, touches outside and the back key do not close the
        // dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Back is ignored while the dialog is showing; the superclass handling runs only when it is
     * not.
     */
    @Override
    public void onBackPressed() {
        if (isShowing()) {
            return;
        }
        super.onBackPressed();
    }

    public ScanResultTipDialog setClickListeners(
        View.OnClickListener refuseListener,
        View.OnClickListener goToCleanListener) {
        this.refuseListener = refuseListener;
        this.goToCleanListener = goToCleanListener;
        return this;
    }

    /**
     * Null or empty input is ignored and keeps any earlier text; otherwise the HTML is parsed and
     * applied immediately if onCreate has already run. The other three text setters follow the
     * same pattern.
     */
    public ScanResultTipDialog setTipHtml(String tipHtml) {
        if (TextUtils.isEmpty(tipHtml)) {
            return this;
        }
        this.tipHtml = Html.fromHtml(tipHtml);
        if (tipView != null && this.tipHtml != null) {
            tipView.setText(this.tipHtml);
        }
        return this;
    }

    public ScanResultTipDialog setTitleHtml(String titleHtml) {
        if (TextUtils.isEmpty(titleHtml)) {
            return this;
        }
        this.titleHtml = Html.fromHtml(titleHtml);
        if (titleView != null && this.titleHtml != null) {
            titleView.setText(this.titleHtml);
        }
        return this;
    }

    public ScanResultTipDialog setGoToCleanHtml(String goToCleanHtml) {
        if (TextUtils.isEmpty(goToCleanHtml)) {
            return this;
        }
        this.goToCleanHtml = Html.fromHtml(goToCleanHtml);
        if (goToCleanView != null && this.goToCleanHtml != null) {
            goToCleanView.setText(this.goToCleanHtml);
        }
        return this;
    }

    public ScanResultTipDialog setRefuseHtml(String refuseHtml) {
        if (TextUtils.isEmpty(refuseHtml)) {
            return this;
        }
        this.refuseHtml = Html.fromHtml(refuseHtml);
        if (refuseView != null && this.refuseHtml != null) {
            refuseView.setText(this.refuseHtml);
        }
        return this;
    }

    /**
     * Argument order is refuse, show, go-to-clean; any event may be null to skip that report.
     */
    public void setStatistics(StatEvent refuseStatisticEvent, StatEvent showStatisticEvent,
        StatEvent goToCleanStatisticEvent) {
        this.refuseStatistic = refuseStatisticEvent;
        this.showStatistic = showStatisticEvent;
        this.goToCleanStatistic = goToCleanStatisticEvent;
    }

    @Override
    public void show() {
        // Sent after super.show on every call, so repeated show calls report repeatedly.
        super.show();
        if (showStatistic != null) {
            StatisticSender.sendPropEvent(showStatistic);
        }
    }
}
