package com.raltelin.shahe.net;

import com.raltelin.shahe.base.nets.RetryInterceptor;

import okhttp3.OkHttpClient;

/**
 * The app's one OkHttp client; a request that gets an HTTP error is tried again up to 3 times.
 */
public final class HttpClientHolder {
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new RetryInterceptor(3))
            .build();

    private HttpClientHolder() {
    }
}
