/*
 * Plugs a CookieCache into OkHttp as its cookie jar. Cookies from responses are converted to
 * wrappers and stored; for each request the cache is scanned, expired entries are dropped and
 * matching ones are returned. The methods synchronize on the jar, so saves, loads and clears do
 * not interleave.
 */
package com.zenretec.library.http.wrap;

import com.zenretec.library.http.cookie.CookieCache;
import com.zenretec.library.http.cookie.CookieWrapper;
import com.zenretec.library.http.cookie.InMemoryCookieCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class WrappedCookieJar implements CookieJar{

    private CookieCache cache;

    private OkHttpCookieMapper mapper;

    public WrappedCookieJar(){
        this.cache = new InMemoryCookieCache();
        this.mapper =new OkHttpCookieMapper();
    }

    public WrappedCookieJar(CookieCache cache){
        this.cache = cache;
        this.mapper = new OkHttpCookieMapper();
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

        // Cookies are stored whatever the url, and addAll replaces entries with the same identity.
        cache.addAll(mapper.transform2WrapperList(cookies));
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        Iterator<CookieWrapper> iterator = cache.iterator();

        while (iterator.hasNext()) {
            Cookie cookie = mapper.toOkHttpCookie(iterator.next());

            // Expired cookies are removed from the cache through the iterator during the scan, so
            // they are never sent.
            if (isExpired(cookie)) {
                iterator.remove();
            } else if (cookie.matches(url)) {
                cookies.add(cookie);
            }
        }

        return cookies;
    }

    private boolean isExpired(Cookie cookie) {
        // An expiresAt of Long.MIN_VALUE, which is set for non-positive times, always counts as
        // expired.
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    public synchronized void clear(){
        cache.clear();
    }
}
