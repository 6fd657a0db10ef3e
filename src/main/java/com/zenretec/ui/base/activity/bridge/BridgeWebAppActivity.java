/*
 * Copies the bridge's own extra keys into the keys the parent web activity uses, then lets the
 * parent build the page. Afterwards it can hide the title bar.
 */
package com.zenretec.ui.base.activity.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenretec.R;

/**
 * Web page opened by a page's JS bridge in a new window: extras key_ad_url, key_title,
 * key_hide_title, key_hide_progress.
 */
public class BridgeWebAppActivity extends BridgeWebViewActivity {
    public static final String KEY_AD_URL = "key_ad_url";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_HIDE_TITLE = "key_hide_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Copied before super.onCreate so the values are already in the intent when the parent
        // setup runs.
        intent.putExtra(URL_EXTRA, intent.getStringExtra(KEY_AD_URL));
        intent.putExtra(KEY_TITLE_EXTRA, intent.getStringExtra(KEY_TITLE));
        super.onCreate(savedInstanceState);
        View titleBar = findViewById(R.id.title_bar_layout);
        // Looked up after super.onCreate, once the layout exists. A missing key_hide_title keeps
        // the bar visible.
        if (titleBar != null && intent.getBooleanExtra(KEY_HIDE_TITLE, false)) {
            titleBar.setVisibility(View.GONE);
        }
    }
}
