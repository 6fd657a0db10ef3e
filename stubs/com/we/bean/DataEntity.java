// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.bean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.we.sdk.bean.AdClickListener;

import java.util.List;

/**
 * Stand-in for the maker's ad SDK: one feed ad. The stand-in SDK serves no ads, so none is ever
 * made; the members are those the app reads from one.
 */
public class DataEntity {

    private String appIcon;
    private String appName;
    private String source;
    private String title;
    private String logoUrl;
    private int clientAdLogoResId;
    private AdClickListener clickListener;

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getClientAdLogoResId() {
        return clientAdLogoResId;
    }

    public void postAdShow(View view) {
    }

    public void registerAdClickListener(ViewGroup container, List<View> clickViews,
                                        FrameLayout.LayoutParams params, AdClickListener listener) {
        clickListener = listener;
    }
}
