package com.zendeto.framework.app.rpc.okhttp3;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttp client of RetrofitClient: checks the server certificate and host name as the platform
 * does, and adds the given headers to each request.
 */
public class OkHttp3Helper {

    public OkHttpClient createOkHttpsClient(Context context, final Map<String, String> headers) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            request.header(header.getKey(), header.getValue());
                        }
                    }
                    return chain.proceed(request.build());
                });
        return builder.build();
    }
}
