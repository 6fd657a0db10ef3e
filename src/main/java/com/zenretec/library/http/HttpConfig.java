package com.zenretec.library.http;

/**
 * Server settings. The base URL is read from the system property "zenretec.http.baseUrl" (the
 * start and the tests point it at the local server); without it the placeholder host is used.
 */
public class HttpConfig {

    public static final String BASE_URL_PROPERTY = "zenretec.http.baseUrl";
    public static final String DEFAULT_BASE_URL = "http://api.example";

    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            return DEFAULT_BASE_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
