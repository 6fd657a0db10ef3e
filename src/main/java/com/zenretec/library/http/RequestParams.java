/*
 * Mutable description of one HTTP request, set through chained setters and filled through the maps
 * its getters return.
 */
package com.zenretec.library.http;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request: method (0 POST, else GET), URL, headers and a body that is a form (0), JSON (2) or
 * multipart (anything else, params plus files).
 */
public class RequestParams {
    public static final int METHOD_POST = 0;
    public static final int METHOD_GET = 1;
    public static final int BODY_FORM = 0;
    public static final int BODY_MULTIPART = 1;
    public static final int BODY_JSON = 2;

    /**
     * The defaults give a POST with a form body, so only the URL must be set for a plain form
     * request.
     */
    private int method = METHOD_POST;
    private String url;
    /**
     * The three maps start empty and have no setters; the getters hand out the live maps, which
     * callers fill in place, as HttpClientFactory does with params.
     */
    private Map<String, String> headers = new HashMap<>();
    private int bodyType = BODY_FORM;
    private Map<String, String> params = new HashMap<>();
    /**
     * Null until set, and meaningful only when the body type is BODY_JSON.
     */
    private String jsonBody;
    /**
     * A single key can carry several files.
     */
    private Map<String, List<File>> files = new HashMap<>();

    public int getMethod() {
        return method;
    }

    public RequestParams setMethod(int method) {
        this.method = method;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public RequestParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getBodyType() {
        return bodyType;
    }

    public RequestParams setBodyType(int bodyType) {
        this.bodyType = bodyType;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public RequestParams setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
        return this;
    }

    public Map<String, List<File>> getFiles() {
        return files;
    }
}
