/*
 * Builds the DBApi client once, on the first getApi call, through the holder-class idiom, whose
 * class initialization the JVM makes thread-safe.
 */
package com.melrevik.libclean.db;

import com.zenretec.library.http.HttpClientFactory;

public class DbApiProvider {

    private DbApiProvider() {

    }

    public static DBApi getApi() {
        return DbApiHolder.api;
    }

    private static class DbApiHolder {

        private static final DBApi api = new HttpClientFactory.HttpClientBuilder().build()
                .create(DBApi.class);
    }
}
