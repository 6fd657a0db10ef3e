package com.zenretec.library.http.cookie;

import java.util.List;

/**
 * Converts between CookieWrapper and the cookie type of an HTTP library.
 */
public interface CookieMapper {
    Object transform(CookieWrapper cookieWrapper);

    CookieWrapper transform2Wrapper(Object source);

    List transformList(List source);

    List transform2WrapperList(List source);
}
