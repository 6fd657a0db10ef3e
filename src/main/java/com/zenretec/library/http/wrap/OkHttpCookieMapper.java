/*
 * Converts cookies between OkHttp's Cookie and the library's CookieWrapper in both directions, one
 * at a time or as lists. The CookieMapper methods take and return untyped objects and lists and
 * cast them to these two types.
 */
package com.zenretec.library.http.wrap;

import com.zenretec.library.http.cookie.CookieMapper;
import com.zenretec.library.http.cookie.CookieWrapper;
import com.zenretec.library.http.cookie.ImmutableCookie;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class OkHttpCookieMapper implements CookieMapper {
    @Override
    public Object transform(CookieWrapper cookieWrapper) {
        return toOkHttpCookie(cookieWrapper);
    }

    @Override
    public CookieWrapper transform2Wrapper(Object source) {
        return fromOkHttpCookie((Cookie) source);
    }

    /**
     * A null source leaves the builder empty, and build() is still called. httpOnly and secure are
     * only set when true, because OkHttp's builder only has methods that switch them on.
     */
    public Cookie toOkHttpCookie(CookieWrapper source) {
        Cookie.Builder builder = new Cookie.Builder();

        if (source != null) {
            builder.name(source.name())
                    .value(source.value())
                    .domain(source.domain())
                    .path(source.path())
                    .expiresAt(source.expiresAt());

            if (source.httpOnly()) {
                builder.httpOnly();
            }
            if (source.secure()) {
                builder.secure();
            }
        }

        return builder.build();
    }

    @Override
    public List transformList(List source) {
        // Each element must be a CookieWrapper; a null list gives an empty list.
        List list = new ArrayList();

        if (source != null) {
            for (CookieWrapper cw : (List<CookieWrapper>) source) {
                Cookie cookie = toOkHttpCookie(cw);
                list.add(cookie);
            }
        }

        return list;
    }

    /**
     * Every converted cookie goes through hostOnlyDomain and expiresAt2, so the wrapper is
     * host-only and persistent whatever the source says. The domain is canonicalized to lower-case
     * ASCII. A null source leaves the name unset, so the ImmutableCookie constructor throws
     * IllegalArgumentException.
     */
    public CookieWrapper fromOkHttpCookie(Cookie source) {

        ImmutableCookie.Builder builder = new ImmutableCookie.Builder();

        if (source != null) {
            builder.name2(source.name())
                    .value2(source.value())
                    .hostOnlyDomain(source.domain())
                    .path2(source.path())
                    .expiresAt2(source.expiresAt());

            if (source.httpOnly()) {
                builder.httpOnly2();
            }
            if (source.secure()) {
                builder.secure2();
            }
        }

        return builder.build();
    }

    @Override
    public List transform2WrapperList(List source) {
        // Each element must be an okhttp3.Cookie; a null list gives an empty list.
        List list = new ArrayList();

        if (source != null) {
            for (Cookie cw : (List<Cookie>) source) {
                CookieWrapper cookieWrapper = fromOkHttpCookie(cw);
                list.add(cookieWrapper);
            }
        }

        return list;
    }

}
