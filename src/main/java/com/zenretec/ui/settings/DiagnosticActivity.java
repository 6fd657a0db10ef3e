/*
 * Network diagnostic screen that builds a plain-text report on a background task and lets the user
 * copy it or send it by email. Tapping start runs ReportTask, which hides the action area,
 * disables the start button and calls buildReport off the main thread. onPostExecute stores the
 * text in reportText, shows it and re-enables the controls. Copy and mail read reportText and do
 * nothing while it is empty, so they only act once a report has finished.
 */
package com.zenretec.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cytaro.DebugLog2;
import com.zenretec.R;
import com.zenretec.data.http.TempApiProvider;
import com.zenretec.data.model.AddressInfo;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.AccessInfoUtil;
import com.zenretec.library.util.ProcessUtil;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.ApkInstaller;
import android.os.AsyncTask;
import com.zenretec.util.ShellUtils;
import com.zenretec.util.ToastUtils;

import java.util.ArrayList;

/**
 * 网络诊断
 */
public class DiagnosticActivity extends ImmersiveActivity {

    private static final String TAG = "DiagnosticActivity";
    /**
     * These two hosts are checked both by name resolution and by ping in the report.
     */
    private static final String HOST_PRIMARY = "primary.example";
    private static final String HOST_SECONDARY = "secondary.example";

    CapsuleButton startButton;
    CapsuleButton copyButton;
    CapsuleButton mailButton;
    ConnectivityManager connectivityManager;
    View actionArea;
    View resultArea;
    View progressBar;
    TextView resultView;

    private static final String FEEDBACK_EMAIL = "feedback@mail.example";
    /**
     * Holds the last completed report. It stays null until the first ReportTask finishes, which
     * keeps copy and mail inert until then.
     */
    String reportText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic);

        initConnectivityManager();
        initViews();
    }

    /**
     * One listener serves the start, copy and mail buttons and dispatches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //开始诊断
                case R.id.btn_start:
                    // Each tap creates a new task because an AsyncTask instance can run only once.
                    // onPreExecute runs inside execute() and disables the start button, which
                    // prevents overlapping runs.
                    new ReportTask().execute();
                    break;

                //复制文本
                case R.id.btn_copy:
                    if (!TextUtils.isEmpty(reportText)) {
                        ProcessUtil.copyText(reportText);
                        ToastUtils.show(getString(R.string.dialog_gift_get_copy_success));
                    }
                    break;

                //发送邮件
                case R.id.btn_mail:
                    if (!TextUtils.isEmpty(reportText)) {
                        sendEmail(reportText);
                    }
                    break;
            }
        }
    };

    /**
     * Email message MIME type, so the chooser offers mail apps.
     */
    private static final String MIME_TYPE_EMAIL = "message/rfc822";

    /**
     * Builds an ACTION_SEND intent addressed to the feedback mailbox, with the report as the body,
     * and opens a chooser. If no activity can handle it, a short toast is shown instead of the
     * exception propagating.
     */
    private void sendEmail(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(MIME_TYPE_EMAIL);
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{FEEDBACK_EMAIL});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "助手网络诊断报告");
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);

        try {
            startActivity(Intent.createChooser(sendIntent, "Send feedback..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(AppActivityTracker.getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs buildReport on a worker thread. onPreExecute and onPostExecute run on the main thread
     * and switch the views around it.
     */
    private class ReportTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // During a run the action area is GONE, while the result area is only INVISIBLE, so
            // its layout space is kept.
            if (actionArea.isShown()) {
                actionArea.setVisibility(View.GONE);
            }
            if (resultArea.isShown()) {
                resultArea.setVisibility(View.INVISIBLE);
            }
            startButton.setText(getString(R.string.in_diagnostic));
            startButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return buildReport();
        }

        @Override
        protected void onPostExecute(String html) {
            reportText = html;
            resultView.setText(reportText);
            progressBar.setVisibility(View.GONE);
            startButton.setEnabled(true);
            startButton.setText(getString(R.string.start_diagnostic));
            if (!actionArea.isShown()) {
                actionArea.setVisibility(View.VISIBLE);
            }
            if (!resultArea.isShown()) {
                resultArea.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the report in order: device info, screen size, mobile and WiFi state, DNS servers,
     * name resolution for both hosts, ping output, and finally the address lookup. Every step is
     * synchronous, and ping -c3 sends three echo requests per host, so this blocks for seconds and
     * must stay off the main thread.
     */
    private String buildReport() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("-----diagnostic begin-----").append("\n");

        //设备信息
        buffer.append("[--device info--]").append("\n")
                .append("android ver: ").append(Build.VERSION.RELEASE).append("\n")
                .append("zs apk verName: ").append("1.2").append("\n")
                .append("zs apk verCode: ").append(3).append("\n")
                .append("device name: ").append(ApkInstaller.getDeviceName()).append("\n");

        // Width comes first; a 1080 by 1920 portrait display gives the line "screen size:
        // 1080*1920".
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        buffer.append("screen size: ").append(width).append("*").append(height).append("\n");

        //移动网络
        buffer.append("[--network info--]").append("\n");
        buffer.append("mobile status: ").append(AccessInfoUtil.isMobileActive(AppActivityTracker.getContext()) ? "active" : "inactive").append("\n")
                .append("carrier: ").append(AccessInfoUtil.getCarrier(AppActivityTracker.getContext())).append("\n")
                .append("mobile type: ").append(AccessInfoUtil.getMobileType(AppActivityTracker.getContext())).append("\n")
                .append("ip address: ").append(AccessInfoUtil.getIpAddress(true)).append("\n");
        //WiFi
        buffer.append("WiFi status: ").append(AccessInfoUtil.isWifiActive(AppActivityTracker.getContext()) ? "active" : "inactive").append("\n")
                .append("ip address: ").append(AccessInfoUtil.getWifiIp(AppActivityTracker.getContext())).append("\n")
                .append("DNS server: ").append("\n");
        ArrayList<String> dnsList = AccessInfoUtil.getDnsServers();
        // Numbers the servers from zero, so two servers produce "dns_0" and "dns_1" lines. An
        // empty list adds nothing after the header.
        for (int i = 0; i < dnsList.size(); i++) {
            buffer.append("dns_" + i + " ").append(dnsList.get(i)).append("\n");
        }

        //域名解析
        buffer.append("dns resolution").append("\n")
                .append(HOST_PRIMARY).append(" --> ").append(AccessInfoUtil.resolveDomain(HOST_PRIMARY)).append("\n")
                .append(HOST_SECONDARY).append(" --> ").append(AccessInfoUtil.resolveDomain(HOST_SECONDARY)).append("\n");

        //ping检测
        buffer.append("ping result").append("\n");
        // An exit code of 0 selects the command's success output; any nonzero code selects its
        // error output instead.
        ShellUtils.CommandResult result1 = ShellUtils.exec("ping -c3 " + HOST_PRIMARY, false);
        if (0 == result1.exitCode) {
            buffer.append(result1.successMsg).append("\n");
        } else {
            buffer.append(result1.errorMsg).append("\n");
        }

        // Reuses the result variable for the second host, with the same exit-code rule.
        result1 = ShellUtils.exec("ping -c3 " + HOST_SECONDARY, false);
        if (0 == result1.exitCode) {
            buffer.append(result1.successMsg).append("\n");
        } else {
            buffer.append(result1.errorMsg).append("\n");
        }
        appendAddressInfo(buffer);
        buffer.append("----- diagnostic end -----");
        DebugLog2.d(TAG, buffer.toString());
        return buffer.toString();
    }

    /**
     * Appends the server-reported IP and address plus the app channel. It uses a blocking
     * execute() call, which is workable here only because it runs inside doInBackground. Any
     * exception, including a network failure, is caught and printed, so this section is left out
     * and the report still completes.
     */
    private void appendAddressInfo(@NonNull StringBuilder buffer) {
        try {
            AddressInfo addressInfo = TempApiProvider.getTempApi().getAddressInfo().execute();
            if (addressInfo != null) {
                buffer.append("[--Address info--]").append("\n");
                buffer.append("ip").append(":").append(addressInfo.ip).append("\n");
                buffer.append("address").append(":").append(addressInfo.address).append("\n");
                buffer.append("channel").append(":").append(ApkInstaller.getChannel()).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initConnectivityManager() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Binds the views and starts with the action area gone, so copy and mail stay hidden until the
     * first report arrives.
     */
    private void initViews() {
        startButton = (CapsuleButton) findViewById(R.id.btn_start);
        startButton.setOnClickListener(clickListener);

        copyButton = (CapsuleButton) findViewById(R.id.btn_copy);
        mailButton = (CapsuleButton) findViewById(R.id.btn_mail);
        actionArea = findViewById(R.id.action_area);
        resultArea = findViewById(R.id.sv_result_area);
        copyButton.setOnClickListener(clickListener);
        mailButton.setOnClickListener(clickListener);
        actionArea.setVisibility(View.GONE);

        resultView = (TextView) findViewById(R.id.tv_result);
        progressBar = findViewById(R.id.progressbar);
    }

}
