/*
 * Sends HTTP requests described by RequestParams through one OkHttpClient, either blocking or with
 * a callback. buildRequest turns the params into an OkHttp Request: it picks the method, builds a
 * form, JSON or multipart body or a query string, then adds the caller's headers and finally the
 * WebView user agent. Responses come back wrapped in OkHttpResponseBody. Cookies persist in memory
 * across calls through the client's WrappedCookieJar.
 */
package com.zenretec.library.http.wrap;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenretec.library.http.ProxyClient;
import com.zenretec.library.http.RequestParams;
import com.zenretec.library.http.ResponseBody;
import com.zenretec.library.util.WebViewUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * okhttp作为代理,封装原生请求
 */
public class OkHttpProxyClient implements ProxyClient {

    /**
     * Content type for body type 2, where the JSON string is sent as is, encoded in UTF-8.
     */
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient client;

    /**
     * Body-level logging prints full requests and responses, so it is only enabled when isDebug is
     * true. Each instance gets its own cookie jar, so cookies are not shared between instances.
     */
    public OkHttpProxyClient(boolean isDebug) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(isDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(loggingInterceptor);

        builder.cookieJar(new WrappedCookieJar());

        client = builder.build();
    }

    @Override
    public ResponseBody execute(@NonNull RequestParams params) throws IOException {
        Request request = buildRequest(params);
        // The body is neither read nor closed here; the returned wrapper owns it, and the caller
        // must consume or close it to release the connection.
        Response response = client.newCall(request).execute();
        return new OkHttpResponseBody(response.body(),response.headers());
    }

    @Override
    public void execute(@NonNull RequestParams params, @NonNull InnerResponseCallback callback) {

        Request request = buildRequest(params);
        // enqueue returns at once and OkHttp runs the call on its own threads, so the callback
        // runs off the calling thread.
        client.newCall(request).enqueue(toOkHttpCallback(callback));
    }

    @NonNull
    private Callback toOkHttpCallback(@NonNull final InnerResponseCallback innerCallback) {

        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (innerCallback != null) {
                    innerCallback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                if (innerCallback != null) {
                    // As in the blocking path, consuming or closing the body is left to the
                    // callback.
                    innerCallback.onResponse(new OkHttpResponseBody(response.body(),response.headers()));
                }
            }
        };

    }

    private Request buildRequest(@NonNull RequestParams params) {
        Request.Builder builder = new Request.Builder();

        // method 0 is POST, anything else is sent as GET
        if (params.getMethod() == 0) {
            // POST sends the params in the body and leaves the URL unchanged; GET appends them as
            // a query string instead.
            builder.post(buildRequestBody(params)).url(params.getUrl());
        } else {
            builder.get().url(buildUrlWithParams(params));
        }

        //添加请求header
        if (params.getHeaders() != null) {
            Set<Map.Entry<String, String>> set = params.getHeaders().entrySet();
            for (Map.Entry<String, String> entry : set) {
                // Entries that fail isValidHeader are skipped silently rather than failing the
                // whole request. Calling removeHeader before addHeader leaves a single value per
                // name.
                if (entry != null && isValidHeader(entry.getKey(), entry.getValue())) {
                    builder.removeHeader(entry.getKey()).addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        //添加通用header
        String userAgent = WebViewUtils.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            // This is set after the caller's headers, so a non-empty WebView user agent overrides
            // any User-Agent passed in params.
            builder.removeHeader("User-Agent").addHeader("User-Agent", userAgent);
        }

        return builder.build();
    }

    // body type 0 is a form, 2 is JSON, anything else is multipart
    private RequestBody buildRequestBody(RequestParams params) {
        if (params.getBodyType() == 0) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            // A null map gives an empty form body.
            if (params.getParams() != null) {
                Set<Map.Entry<String, String>> set = params.getParams().entrySet();
                for (Map.Entry<String, String> entry : set) {
                    if (entry != null) {
                        bodyBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            return bodyBuilder.build();

        } else if (2 == params.getBodyType()) {
            return RequestBody.create(JSON_MEDIA_TYPE, params.getJsonBody());
        } else {
            // The multipart body gets the plain form fields first, then the file parts.
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            if (params.getParams() != null) {
                Set<Map.Entry<String, String>> set = params.getParams().entrySet();
                for (Map.Entry<String, String> entry : set) {
                    if (entry != null) {
                        multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
            }

            if (params.getFiles() != null) {
                Set<Map.Entry<String, List<File>>> set = params.getFiles().entrySet();
                for (Map.Entry<String, List<File>> entry : set) {
                    if (entry != null && entry.getValue() != null) {
                        for (File file : entry.getValue()) {
                            // Every file is labelled application/zip whatever its contents. A key
                            // with several files yields one part per file under the same field
                            // name.
                            multipartBuilder.addFormDataPart(entry.getKey(), file.getName(),
                                    RequestBody.create(MediaType.parse("application/zip"), file));
                        }
                    }
                }
            }
            return multipartBuilder.build();
        }
    }

    protected String buildUrlWithParams(RequestParams params) {
        int prefixIndex = params.getUrl().lastIndexOf("?");
        StringBuilder result = new StringBuilder(params.getUrl());

        if (prefixIndex < 0) {
            result.append('?');
        } else {
            result.append('&');
        }

        int index = 0;
        int size = params.getParams().size();

        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            // Keys are appended raw; only values are URL-encoded.
            result.append(entry.getKey());
            result.append("=");
            result.append(encodeQueryValue(entry.getValue()));

            // ++index equals size only after the last entry, so no separator follows it.
            if (++index != size) {
                result.append('&');
            }
        }

        return result.toString();
    }

    private static String encodeQueryValue(String value) {
        try {
            // Uses form encoding: a space becomes '+' and reserved characters become %XX of their
            // UTF-8 bytes.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this unencoded fallback is not expected to
            // run.
            return value;
        }
    }

    /**
     * Accepts only a non-empty name and value made of characters 32 to 126. Example: "X-Token:
     * abc" passes, but a value holding a tab (9) or "é" (233) fails.
     */
    private boolean isValidHeader(String headerName, String headerValue) {
        if (TextUtils.isEmpty(headerName) || TextUtils.isEmpty(headerValue)) {
            return false;
        }

        int length = headerName.length();

        char c;
        for (int i = 0; i < length; ++i) {
            c = headerName.charAt(i);
            if (c <= 31 || c >= 127) {
                return false;
            }
        }

        length = headerValue.length();

        for (int i = 0; i < length; ++i) {
            c = headerValue.charAt(i);
            if (c <= 31 || c >= 127) {
                return false;
            }
        }
        return true;
    }


}
