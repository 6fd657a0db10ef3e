// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.sdk.bean;

import android.view.View;

/**
 * Stand-in for the maker's ad SDK: click callbacks of a feed ad.
 */
public interface AdClickListener {

    void onRegisterDownloadListener();

    void onAdCreativeClick(View view);

    void onAdClicked(View view);
}
