package com.zenretec.data.http;

import com.zenretec.library.http.HttpClientFactory;

public class TempApiProvider {

    private TempApiProvider() {
    }

    public static TempApi getTempApi() {
        return TempApiHolder.api;
    }

    private static class TempApiHolder {
        private static final TempApi api = new HttpClientFactory.HttpClientBuilder()
                .build().create(TempApi.class);
    }

}
