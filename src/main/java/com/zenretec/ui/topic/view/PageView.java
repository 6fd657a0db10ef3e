package com.zenretec.ui.topic.view;

/**
 * A page hosting a web view, as the JS bridge sees it.
 */
public interface PageView {

    void closeWebview();

    void openNewWebview(String url, String title, String referer);

    void addHeaderReferer(String headerKey, String headerValue);

    void setPlatformParams(String platformParams);
}
