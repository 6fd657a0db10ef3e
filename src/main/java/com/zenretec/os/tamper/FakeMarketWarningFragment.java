/*
 * Shows a dialog that cannot be cancelled, whose only button records an event, opens a fixed web
 * page if some app can handle it, and then kills the current process. The title and content are
 * string resources stored URL-encoded and decoded when the view is created, and the content is a
 * format string filled with the app's display name. Showing the dialog is itself recorded as an
 * event in onCreate.
 */
package com.zenretec.os.tamper;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.widget.CustomDialogFragment;

import java.net.URLDecoder;

public class FakeMarketWarningFragment extends CustomDialogFragment implements View.OnClickListener {

    private static final String MARKET_URL = "http://download.example/m.htm";

    public static FakeMarketWarningFragment newInstance() {
        return new FakeMarketWarningFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticSender.recordEvent("signature_dialog_show");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the dialog style resource in place of the default dialog theme.
        return new Dialog(super.getActivity(), R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fake_app_warning, container, false);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        TextView dialogContent = (TextView) view.findViewById(R.id.dialog_content);
        TextView confirmBtn = (TextView) view.findViewById(R.id.tv_confirm);

        // If decoding fails, the text views keep whatever the layout set, and the button still
        // works.
        try {
            dialogTitle.setText(URLDecoder.decode(getString(R.string.fake_dialog_title), "UTF-8"));
            String content = URLDecoder.decode(getString(R.string.fake_dialog_content), "UTF-8");
            dialogContent.setText(String.format(content, "疾风清理"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        confirmBtn.setOnClickListener(this);
        // With cancelling disabled, back presses and outside taps do nothing, so the button is the
        // only way to leave.
        super.setCancelable(false);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_confirm) {
            StatisticSender.recordEvent("signature_dialog_ok");
            try {
                Uri uri = Uri.parse(MARKET_URL);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // The page is started only when some activity resolves the intent; the process is
                // killed either way, right after startActivity returns.
                if (it.resolveActivity(super.getContext().getPackageManager()) != null) {
                    startActivity(it);
                }
                Process.killProcess(Process.myPid());
            } catch (Throwable e) {
                // The failure path also kills the process, so pressing the button ends the app
                // even when opening the page throws.
                Process.killProcess(Process.myPid());
            }

        }
    }

}
