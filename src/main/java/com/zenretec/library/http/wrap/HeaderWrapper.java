/*
 * Gives code that should not depend on OkHttp types a read-only view of response headers, either
 * by name or by position.
 */
package com.zenretec.library.http.wrap;

import java.util.List;
import java.util.Set;

import okhttp3.Headers;

public class HeaderWrapper {

    private final Headers headers;

    public HeaderWrapper(Headers headers) {
        this.headers = headers;
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    public int size() {
        return headers.size();
    }

    /**
     * The index runs from 0 to size() - 1, and nameAt(i) and valueAt(i) describe the same header
     * line, so a repeated name appears at several indexes.
     */
    public String nameAt(int index) {
        return headers.name(index);
    }

    public String valueAt(int index) {
        return headers.value(index);
    }

    public Set<String> names() {
        return headers.names();
    }

    public List<String> getValues(String name) {
        return headers.values(name);
    }


}
