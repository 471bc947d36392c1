package com.raltelin.shahe.net;

import okhttp3.OkHttpClient;

/**
 * The app's one OkHttp client.
 */
public final class HttpClientHolder {
    public static final OkHttpClient client = new OkHttpClient();

    private HttpClientHolder() {
    }
}
