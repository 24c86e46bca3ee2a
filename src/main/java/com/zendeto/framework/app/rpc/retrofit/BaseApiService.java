package com.zendeto.framework.app.rpc.retrofit;

import com.zendeto.framework.app.rpc.data.ResponseBean;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The server's HTTP calls. Every command of RetrofitClientProxy is one JSON envelope posted to the
 * services URL itself (RetrofitClient.appUrl).
 */
public interface BaseApiService {

    @POST(".")
    Observable<ResponseBean> json(@Body RequestBody body);

    @POST
    Observable<ResponseBean> json(@Url String url, @Body RequestBody body);

    @GET
    Observable<ResponseBean> getData(@Url String url);

    @GET
    Observable<ResponseBean> executeGet(@Url String url, @QueryMap Map<String, String> maps);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> executePost(@Url String url, @FieldMap Map<String, String> maps);

    @POST
    Observable<ResponseBody> upLoadFile(@Url String url, @Body RequestBody body);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
