package com.zendeto.framework.app.rpc.retrofit;

/**
 * Progress of RetrofitClient.download.
 */
public interface CallBack {
    void onStart();

    void onCompleted();

    void onError(Throwable e);
}
