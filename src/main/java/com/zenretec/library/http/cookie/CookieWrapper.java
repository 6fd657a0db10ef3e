package com.zenretec.library.http.cookie;

/**
 * A cookie independent of the HTTP library.
 */
public interface CookieWrapper {
    String name();

    String value();

    String domain();

    String path();

    long expiresAt();

    boolean persistent();

    boolean hostOnly();

    boolean httpOnly();

    boolean secure();
}
