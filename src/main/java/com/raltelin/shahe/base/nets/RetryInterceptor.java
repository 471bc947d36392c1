/*
 * OkHttp interceptor that re-sends the same request while the status is outside 200–299, up to
 * maxRetry extra times, and returns the last response either way.
 */
package com.raltelin.shahe.base.nets;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 重试拦截器
 */
public final class RetryInterceptor implements Interceptor {

    private int maxRetry;

    /**
     * @param maxRetry 配置最大重试次数
     */
    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        int retryNum = 0;
        while (true) {
            response = chain.proceed(request);
            int code = response.code();
            if (code >= 200 && code < 300) break;
            // maxRetry counts retries: with 2, the request goes out at most 3 times. An
            // IOException from proceed is not retried.
            if (retryNum >= maxRetry) break;
            retryNum++;
            response.close();
        }
        return response;
    }

}
