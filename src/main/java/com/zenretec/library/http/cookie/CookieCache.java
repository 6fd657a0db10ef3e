package com.zenretec.library.http.cookie;

import java.util.Collection;

/**
 * Store of the cookies a client has received; iterating may remove entries.
 */
public interface CookieCache extends Iterable<CookieWrapper> {
    void addAll(Collection<CookieWrapper> cookies);

    void clear();
}
