/*
 * Keeps cookies in a HashSet of CookieKey, so each name/domain/path/flags identity is stored once.
 * addAll replaces matching entries, and the iterator unwraps keys back into CookieWrapper values,
 * with remove passing through to the set.
 */
package com.zenretec.library.http.cookie;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 保存所有cookie
 */
public class InMemoryCookieCache implements CookieCache {

    private Set<CookieKey> cookies = new HashSet<>();

    @Override
    public void addAll(Collection<CookieWrapper> cookies) {
        replaceCookies(CookieKey.wrapAll(cookies));
    }

    private void replaceCookies(Collection<CookieKey> cookies) {
        // HashSet.addAll keeps an existing equal element, so old entries must be removed first;
        // otherwise a cookie re-sent with a new value or expiry would leave the stale one in
        // place. If the batch itself holds two equal keys, the first one added stays.
        this.cookies.removeAll(cookies);
        this.cookies.addAll(cookies);
    }

    @Override
    public void clear() {
        cookies.clear();
    }

    @Override
    public Iterator<CookieWrapper> iterator() {
        return new CookieIterator();
    }

    private class CookieIterator implements Iterator<CookieWrapper> {

        private Iterator<CookieKey> delegate;

        public CookieIterator() {
            delegate = cookies.iterator();
        }

        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public CookieWrapper next() {
            return nextCookie();
        }

        public CookieWrapper nextCookie() {
            return delegate.next().getCookie();
        }

        @Override
        public void remove() {
            // Removes the last returned cookie from the backing set, which is how expired cookies
            // get dropped during iteration.
            delegate.remove();
        }
    }
}
