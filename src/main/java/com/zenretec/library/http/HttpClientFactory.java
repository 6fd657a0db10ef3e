/*
 * create wraps an interface in a dynamic proxy; each method call builds its request at once and
 * returns an ApiCall that later sends it through the ProxyClient, blocking or with a callback, and
 * turns the body into the declared type. The log switch is static and read only when a client is
 * built.
 */
package com.zenretec.library.http;

import com.google.gson.Gson;
import com.zenretec.library.http.bean.Response;
import com.zenretec.library.http.wrap.OkHttpProxyClient;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Builds API clients from interfaces: each method carries @POST(path) and its arguments
 * @Param(name); calling it gives a Call that posts the arguments (plus the common terminal
 * params) as a form to HttpConfig.getBaseUrl() + path and reads the JSON answer with Gson into the
 * Call's type argument.
 */
public class HttpClientFactory {

    /**
     * isSuccess compares codes against this value, and a null envelope never counts as success.
     */
    public static final int CODE_SUCCESS = 200;

    private static volatile boolean logEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isSuccess(int code) {
        return code == CODE_SUCCESS;
    }

    public static boolean isSuccess(Response response) {
        return response != null && isSuccess(response.getCode());
    }

    public static class HttpClientBuilder {

        public HttpClient build() {
            // Each build makes a new client and Gson and reads the log flag now, so setLogEnabled
            // affects only clients built afterwards.
            return new HttpClient(new OkHttpProxyClient(logEnabled), new Gson());
        }
    }

    public static class HttpClient {
        private final ProxyClient client;
        private final Gson gson;

        HttpClient(ProxyClient client, Gson gson) {
            this.client = client;
            this.gson = gson;
        }

        @SuppressWarnings("unchecked")
        public <T> T create(Class<T> api) {
            return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Object methods are answered locally instead of becoming requests,
                            // with identity semantics: a proxy equals only itself.
                            if (method.getDeclaringClass() == Object.class) {
                                String name = method.getName();
                                if ("equals".equals(name)) {
                                    return proxy == args[0];
                                }
                                if ("hashCode".equals(name)) {
                                    return System.identityHashCode(proxy);
                                }
                                if ("toString".equals(name)) {
                                    return proxy.getClass().getInterfaces()[0].getName() + "@"
                                            + Integer.toHexString(System.identityHashCode(proxy));
                                }
                                return method.invoke(this, args);
                            }
                            // Every call builds a fresh request, so the base URL is read from the
                            // system property at call time, not when the proxy was created.
                            return new ApiCall<>(client, gson, buildRequest(method, args), resultType(method));
                        }
                    });
        }

        private static RequestParams buildRequest(Method method, Object[] args) {
            POST post = method.getAnnotation(POST.class);
            // A method without @POST fails only when it is called, not when create builds the
            // proxy.
            if (post == null) {
                throw new UnsupportedOperationException("no @POST on " + method.getName());
            }
            RequestParams request = new RequestParams()
                    .setMethod(RequestParams.METHOD_POST)
                    .setBodyType(RequestParams.BODY_FORM)
                    .setUrl(HttpConfig.getBaseUrl() + post.value());
            Map<String, String> params = request.getParams();
            // Terminal params go in first and @Param values are put after them, so an argument
            // wins on a shared key: @Param("channel") with "x" replaces the terminal channel.
            TerminalParams.addTerminalParams(params);
            Annotation[][] annotations = method.getParameterAnnotations();
            // args is null for a method without parameters.
            for (int i = 0; args != null && i < args.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    // Null arguments are left out of the form instead of being sent as "null";
                    // others go through String.valueOf, so 5 becomes "5".
                    if (annotation instanceof Param && args[i] != null) {
                        params.put(((Param) annotation).value(), String.valueOf(args[i]));
                    }
                }
            }
            return request;
        }

        private static Type resultType(Method method) {
            Type type = method.getGenericReturnType();
            // Takes the Call's type argument with its own generics, so
            // Call<Response<NotificationConfig>> yields Response<NotificationConfig> and Gson
            // fills the inner object too; a raw return type falls back to Object, which gives
            // Gson's generic maps and lists.
            if (type instanceof ParameterizedType) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            return Object.class;
        }
    }

    private static class ApiCall<T> implements Call<T> {
        private final ProxyClient client;
        private final Gson gson;
        private final RequestParams request;
        private final Type resultType;

        ApiCall(ProxyClient client, Gson gson, RequestParams request, Type resultType) {
            this.client = client;
            this.gson = gson;
            this.request = request;
            this.resultType = resultType;
        }

        @Override
        public T execute() throws IOException {
            // Runs on the calling thread; transport and parse errors both arrive as IOException.
            return parse(client.execute(request));
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            client.execute(request, new ProxyClient.InnerResponseCallback() {
                @Override
                public void onFailure(IOException e) {
                    if (callback != null) {
                        callback.onFailure(ApiCall.this, e);
                    }
                }

                @Override
                public void onResponse(ResponseBody body) {
                    T result;
                    // A parse error goes to onFailure, wrapped in an IOException if needed, and
                    // the return keeps onResponse from running as well.
                    try {
                        result = parse(body);
                    } catch (Exception e) {
                        onFailure(e instanceof IOException ? (IOException) e : new IOException(e));
                        return;
                    }
                    if (callback != null) {
                        callback.onResponse(ApiCall.this, result);
                    }
                }
            });
        }

        /**
         * The body is read once and closed in every case; Gson's runtime errors become an
         * IOException naming the URL, and an empty body gives null rather than an error.
         */
        private T parse(ResponseBody body) throws IOException {
            try {
                return gson.fromJson(body.string(), resultType);
            } catch (RuntimeException e) {
                throw new IOException("bad answer from " + request.getUrl(), e);
            } finally {
                body.close();
            }
        }
    }
}
