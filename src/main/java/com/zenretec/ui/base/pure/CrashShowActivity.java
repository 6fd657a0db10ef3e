/*
 * Shows a full-screen notice after the app has crashed, with a message, a primary button and a
 * cancel button. The text and the primary action depend on AppActivityTracker.pushServiceStarted:
 * when it is set, the button opens a download page in a browser; otherwise it opens a separate
 * cleaning app through ApkInstaller. onResume uploads pending logs on a background thread. onPause
 * kills the whole process, so leaving this screen by cancel, back or any other route ends the app.
 */
package com.zenretec.ui.base.pure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cytaro.BackgroundExecutor;
import com.cytaro.DebugLog2;
import com.statistic2345.WlbStatistic;
import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.ApkInstaller;
import com.zenretec.util.LogReporter;

public class CrashShowActivity extends Activity {
    private static final String TAG = "CrashShowActivity";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(R.style.CrashShowActivity);
        this.setContentView(R.layout.activity_crash_show);

        Button btn0 = (Button) findViewById(R.id.dialog_btn0);
        // The same flag is read again inside both click handlers, so the button action and the log
        // text match the label as long as the flag does not change while the screen is shown.
        if (AppActivityTracker.pushServiceStarted) {
            DebugLog2.log(TAG, "show CrashShowActivity when occur so_load error");
            btn0.setText(R.string.down_new);
            ((TextView) findViewById(R.id.dialog_message)).setText(R.string.incomplete_app);

        } else {
            DebugLog2.log(TAG, "show CrashShowActivity when repeated occur errors");
            btn0.setText(R.string.go_clean);
            ((TextView) findViewById(R.id.dialog_message)).setText(R.string.clean_app);
        }

        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppActivityTracker.pushServiceStarted) {
                    // Starting the VIEW intent throws if no activity can handle it; the exception
                    // is only printed, so the click then has no visible effect.
                    try {
                        DebugLog2.log(TAG, "click down_new");
                        final Intent dialIntent = new Intent("android.intent.action.VIEW",
                                Uri.parse("http://download.example"));
                        startActivity(dialIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    DebugLog2.log(TAG, "click go_clean");
                    ApkInstaller.openApp(CrashShowActivity.this, "com.speed.wclean");
                }
            }
        });

        findViewById(R.id.dialog_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppActivityTracker.pushServiceStarted) {
                    DebugLog2.log(TAG, "click cancel button when occur so_load error");
                } else {
                    DebugLog2.log(TAG, "click cancel button when repeated occur errors");
                }
                // Finishing leads to onPause, which kills the process.
                CrashShowActivity.super.finish();
            }
        });
        // The statistics library is initialised only when the application context really is an
        // Application instance; otherwise the cast is skipped.
        if (this.getApplicationContext() instanceof Application) {
            WlbStatistic.init((Application) this.getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LogReporter.reportAll runs off the main thread and is given an empty completion
        // callback, so nothing happens when reporting ends.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LogReporter.reportAll(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, before the kill below. disableCrashRepeat uses commit(), which
        // writes synchronously, so the flag is stored before the process dies; apply() would write
        // asynchronously and could be lost.
        if (AppActivityTracker.DEBUG_ENABLED) {
            //调试模式下，清除掉崩溃重复的标记
            disableCrashRepeat();
        }

        /**
         * 杀死本进程
         */
        Process.killProcess(Process.myPid());
    }

    @SuppressLint("CommitPrefEdits")
    private void disableCrashRepeat() {
        // Writes false under the reset key in the app-private crash-repeat preferences file.
        SharedPreferences sp = this.getSharedPreferences("com.melrevik.sp.crash_repeat", Context.MODE_PRIVATE);
        sp.edit().putBoolean("com.melrevik.sp.key.crash_reset", false).commit();
    }
}
