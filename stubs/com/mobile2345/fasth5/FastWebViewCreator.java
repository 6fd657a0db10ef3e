// Stand-in (stubs/) for the maker's fast-H5 WebView SDK, written from the app's calls.
package com.mobile2345.fasth5;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the maker's fast-H5 SDK: makes the WebViews the SDK hands out.
 */
public interface FastWebViewCreator {

    WebView create(Context context);
}
