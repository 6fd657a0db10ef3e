/*
 * Dialog with a progress bar plus text showing the percentage and "progress/max". Values set
 * before onCreate, or while the dialog is stopped, are held in max and pendingProgress and applied
 * once the bar exists and the dialog has started. Text is redrawn through a Handler message, and
 * refreshProgress posts one only if none is already queued, so a burst of updates gives one
 * redraw. The handler is created only in MODE_PERCENT, the initial mode.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.widget.MarketDialog;

public class ExportProgressDialog extends MarketDialog {
    public static final int MODE_INDETERMINATE = 0;
    public static final int MODE_PERCENT = 1;

    TextView percentText;
    TextView progressText;
    ProgressBar progressBar;
    private int mode = MODE_PERCENT;
    private int max = 100;
    private Handler progressHandler;
    private boolean started;
    private int pendingProgress;

    public ExportProgressDialog(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomLayout(R.layout.export_progress);
        super.onCreate(savedInstanceState);

        percentText = (TextView) findViewById(R.id.tv_percentage);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        if (mode == MODE_PERCENT) {
            // The handler reads the bar's value when the message is handled, not when it was
            // posted, so a coalesced redraw still shows the latest progress; 25 of 100 shows
            // "25/100".
            progressHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int progress = progressBar.getProgress();
                    percentText.setText(SizeFormatter.formatPercent(progress, max));
                    progressText.setText(String.valueOf(progress) + "/" + max);
                }
            };
            // Pushes the stored max, 100 unless changed, into the bar, which exists only from this
            // point.
            if (max > 0) {
                setMax(max);
            }
            if (pendingProgress > 0) {
                setProgress(pendingProgress);
            }
            refreshProgress();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        // Restores the value saved in onStop or set while stopped; before any of these it is 0.
        progressBar.setProgress(pendingProgress);
        refreshProgress();
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        // Keeps the bar's value so onStart can put it back.
        pendingProgress = progressBar.getProgress();
    }

    public void setProgress(int value) {
        // While not started the value is only stored, and it is applied at the next onStart.
        if (started) {
            progressBar.setProgress(value);
            refreshProgress();
        } else {
            pendingProgress = value;
        }
    }

    public int getProgress() {
        // Before onCreate the bar is null, so the pending value is the answer.
        if (progressBar != null) {
            return progressBar.getProgress();
        }
        return pendingProgress;
    }

    public int getMax() {
        if (progressBar != null) {
            return progressBar.getMax();
        }
        return max;
    }

    public void setMax(int max) {
        if (progressBar != null) {
            this.max = max;
            progressBar.setMax(max);
            refreshProgress();
        } else {
            this.max = max;
        }
    }

    private void refreshProgress() {
        // No redraw is posted outside MODE_PERCENT or before onCreate creates the handler.
        if (mode == MODE_PERCENT && progressHandler != null && !progressHandler.hasMessages(0)) {
            progressHandler.sendEmptyMessage(0);
        }
    }
}
