/*
 * Wraps a CookieWrapper so that a hash set treats cookies as the same entry when their name,
 * domain, path, secure flag and host-only flag match; the value and expiry are ignored. wrapAll
 * converts a whole batch in iteration order.
 */
package com.zenretec.library.http.cookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class CookieKey {
    private CookieWrapper cookie;

    static List<CookieKey> wrapAll(Collection<CookieWrapper> cookies) {
        List<CookieKey> keys = new ArrayList<>(cookies.size());
        for (CookieWrapper cookie : cookies) {
            keys.add(new CookieKey(cookie));
        }
        return keys;
    }

    CookieKey(CookieWrapper cookie) {
        this.cookie = cookie;
    }

    CookieWrapper getCookie() {
        return cookie;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CookieKey)) {
            return false;
        }

        CookieKey that = (CookieKey) obj;

        // The value and expiry are not compared, so a newer cookie with the same identity equals
        // the stored one and can replace it in a set.
        return that.cookie.name().equals(cookie.name())
                && that.cookie.domain().equals(cookie.domain())
                && that.cookie.path().equals(cookie.path())
                && that.cookie.secure() == cookie.secure()
                && that.cookie.hostOnly() == cookie.hostOnly();
    }

    @Override
    public int hashCode() {
        // Mixes exactly the five fields compared in equals, so equal keys always get equal hashes.
        int hash = 527 + cookie.name().hashCode();
        hash = 31 * hash + cookie.domain().hashCode();
        hash = 31 * hash + cookie.path().hashCode();
        hash = 31 * hash + (!cookie.secure() ? 1 : 0);
        hash = 31 * hash + (!cookie.hostOnly() ? 1 : 0);
        return hash;
    }

}
