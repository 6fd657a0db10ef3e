// Small replacement (stubs/) for the maker's feedback SDK, written from the app's calls.
package com.feedback2345.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenretec.library.http.HttpConfig;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the maker's feedback SDK page, built in code: a title, a text field and a send
 * button. Send posts the text with the app id given at start (form fields appId, content) to the
 * server stand-in's /feedback/send.json (HttpConfig's base URL, as the app's own requests), off the
 * main thread; once the server answers, the page says it was sent and closes, otherwise it says it
 * was not sent and stays.
 */
public class FeedbackActivity extends Activity {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private EditText input;
    private Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(pad, pad, pad, pad);
        page.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText("Feedback");
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        input = new EditText(this);
        input.setHint("Tell us what you think");
        input.setGravity(Gravity.TOP);
        input.setMinLines(5);
        send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> send(input.getText().toString().trim()));
        page.addView(title);
        page.addView(input, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        page.addView(send, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(page);
    }

    private void send(String text) {
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "Write your feedback first", Toast.LENGTH_SHORT).show();
            return;
        }
        send.setEnabled(false);
        final Request request = new Request.Builder().url(HttpConfig.getBaseUrl() + "/feedback/send.json")
                .post(new FormBody.Builder().add("appId", String.valueOf(O000000o.O000000o().appId)).add("content", text).build())
                .build();
        new Thread(() -> {
            boolean sent;
            try (Response response = CLIENT.newCall(request).execute()) {
                sent = response.isSuccessful();
            } catch (IOException e) {
                sent = false;
            }
            final boolean done = sent;
            runOnUiThread(() -> onSent(done));
        }, "feedback-send").start();
    }

    private void onSent(boolean sent) {
        Toast.makeText(this, sent ? "Feedback sent, thank you" : "Not sent, please try again", Toast.LENGTH_SHORT).show();
        if (sent) {
            finish();
        } else {
            send.setEnabled(true);
        }
    }
}
