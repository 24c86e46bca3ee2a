/*
 * Builds Retrofit clients on an OkHttp client that sends an app-version header, and runs requests
 * through RxJava so they start on an I/O thread and deliver results on the main thread. One shared
 * instance lives in a lazy holder, and the other factory methods build a new instance for another
 * base URL or header set. Callers must call createBaseApi before any request method, because those
 * methods use the service it creates; getApiService makes that call for them. ResponseBean replies
 * pass through HandleFuc, which lets success codes through and turns any other reply into
 * ExceptionHandle.ServerException, sometimes prompting a re-login first. Raw-body calls only get
 * error mapping, and downloads are written to disk by DownSubscriber.
 */
package com.zendeto.framework.app.rpc.retrofit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.zendeto.app.oil.OilApplication;
import com.zendeto.app.oil.login.AppLoginActivity;
import com.zendeto.app.oil.websocket.WebSocketTool;
import com.zendeto.framework.app.content.FwContext;
import com.zendeto.framework.app.rpc.data.ResponseBean;
import com.zendeto.framework.app.rpc.okhttp3.OkHttp3Helper;
import com.zendeto.framework.app.ui.ActivityCollections;
import com.zendeto.framework.app.ui.DialogHelper;
import com.zendeto.framework.sharedpreferences.SpManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RetrofitClient {

    private static Logger logger = LoggerFactory.getLogger(RetrofitClient.class);

    /**
     * Static and shared by all instances, and reassigned by every constructor, so it holds the
     * client of the most recently built instance. Each Retrofit keeps the reference it was built
     * with.
     */
    private static OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private BaseApiService apiService;
    /**
     * Default base URL, used by the shared instance and whenever a caller passes a null or empty
     * url.
     */
    public static String appUrl = "https://api.example/app/mpos/services/";
    /**
     * The last non-null context passed to any getInstance. SingletonHolder reads it when it first
     * creates the shared instance, and DownSubscriber reads it when it writes downloads.
     */
    private static Context mContext;

    /**
     * The context is only stored here. The shared client is built once, with whatever mContext
     * holds at first access, so later calls cannot change its base URL or headers.
     */
    public static RetrofitClient getInstance(Context context) {
        if (context != null) {
            mContext = context;
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns a new instance on each call, unlike the one-argument form.
     */
    public static RetrofitClient getInstance(Context context, String url) {
        if (context != null) {
            mContext = context;
        }
        return new RetrofitClient(context, url);
    }

    public static RetrofitClient getInstance(Context context, String url, Map<String, String> headers) {
        if (context != null) {
            mContext = context;
        }
        return new RetrofitClient(context, url, headers);
    }

    private RetrofitClient() {
        //构造方法私有

    }

    private RetrofitClient(Context context) {
        this(context, appUrl);
    }

    private RetrofitClient(Context context, String url) {
        this(context, url, null);
    }

    private RetrofitClient(Context context, String url, Map<String, String> headers) {
        // A null or empty url falls back to appUrl, e.g. getInstance(ctx, "") behaves like the
        // shared configuration.
        if (TextUtils.isEmpty(url)) {
            url = appUrl;
        }
        Map<String, String> headerMap = new HashMap<>();
        String headerInfo = FwContext.getInstance().getVersionName() + "." + FwContext.getInstance().getVersionCode();
        headerMap.put("aapVersion", headerInfo);
        // Caller headers are applied after the version entry, so a caller key "aapVersion"
        // replaces the computed value.
        if (headers != null && !headers.isEmpty()) {
            headerMap.putAll(headers);
        }
        okHttpClient = new OkHttp3Helper().createOkHttpsClient(context, headerMap);

        // The Gson converter routes ResponseBean replies through WebJsonDeserializer. The RxJava
        // adapter lets service methods return Observables.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(webResultGsonAdapter()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()) //rxjava
                .baseUrl(url)
                .build();
    }

    private Gson webResultGsonAdapter() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ResponseBean.class, new WebJsonDeserializer());
        // Null fields are written out as JSON nulls whenever this Gson serializes request objects.
        gsonBuilder.serializeNulls();
        return gsonBuilder.create();
    }


    /**
     * Uses the shared instance and re-creates its apiService on every call.
     */
    public static RetrofitClient getApiService(Context context) {
        return RetrofitClient.getInstance(context).createBaseApi();

    }


    public static RetrofitClient getApiService() {
        return RetrofitClient.getInstance(FwContext.getInstance().getContext()).createBaseApi();

    }

    /**
     * Must run before getData, get, post, json, upload or download, since they all call methods on
     * apiService.
     */
    public RetrofitClient createBaseApi() {
        apiService = create(BaseApiService.class);
        return this;
    }

    public <T> T create(final Class<T> service) {
        // A null service class is rejected here with a RuntimeException, before Retrofit is
        // called.
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }

    public Subscription getData(Subscriber<ResponseBean> subscriber, String suffixurl) {
        // The scheduler transformer is composed first, so the HandleFuc map in transformer() runs
        // after observeOn, on the main thread. checkNeedLogin builds its dialog there.
        Subscription subscription = apiService.getData(suffixurl)
                .compose(schedulersTransformer())
                .compose(transformer())
                .subscribe(subscriber);
        return subscription;
    }

    public Subscription get(String url, Map maps, Subscriber<ResponseBean> subscriber) {
        Subscription subscription = apiService.executeGet(url, maps)
                .compose(schedulersTransformer())
                .compose(transformer())
                .subscribe(subscriber);
        return subscription;
    }


    /**
     * The raw ResponseBody reaches the subscriber with no ResponseBean code check; only errors are
     * converted.
     */
    public void post(String url, Map<String, String> maps, Subscriber<ResponseBody> subscriber) {
        apiService.executePost(url, maps)
                .compose(schedulersTransformer())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribe(subscriber);
    }

    public Subscription json(String url, RequestBody body, Subscriber<ResponseBean> subscriber) {
        Subscription subscription = apiService.json(url, body)
                .compose(schedulersTransformer())
                .compose(transformer())
                .subscribe(subscriber);
        return subscription;
    }

    public Subscription json(String jsonStr, Subscriber<ResponseBean> subscriber) {
        // Wraps the string as a UTF-8 JSON body and sends it through the service's json variant
        // that takes no URL.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        Subscription subscription = apiService.json(body)
                .compose(schedulersTransformer())
                .compose(transformer())
                .subscribe(subscriber);
        return subscription;
    }

    public void upload(String url, RequestBody fileBody, Subscriber<ResponseBody> subscriber) {
        apiService.upLoadFile(url, fileBody)
                .compose(schedulersTransformer())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribe(subscriber);
    }

    /**
     * Each body is handed to a DownSubscriber, which writes it to disk and reports through
     * callBack.
     */
    public void download(String url, CallBack callBack) {
        apiService.downloadFile(url)
                .compose(schedulersTransformer())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribe(new DownSubscriber<ResponseBody>(callBack));
    }

    /**
     * 线程调度处理
     */
    Observable.Transformer schedulersTransformer() {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                // Work and unsubscription run on the I/O scheduler, and emissions are delivered on
                // the Android main thread.
                return ((Observable) observable).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 线程调度处理
     */
    <T> Observable.Transformer<T, T> applySchedulers() {
        // Returns the same transformer as schedulersTransformer; only the generic typing differs
        // for callers.
        return schedulersTransformer();
    }

    public <ResponseBean> Observable.Transformer<ResponseBean, ResponseBean> transformer() {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                // HttpResponseFunc sits after the map, so a ServerException thrown by HandleFuc is
                // also passed through ExceptionHandle.handleException before it reaches onError.
                return ((Observable) observable).map(new HandleFuc<>())
                        .onErrorResumeNext(new HttpResponseFunc());
            }
        };

    }

    /*
        * 切换线程
        */
    public <T> Observable<T> switchSchedulers(Observable<T> observable) {
        // Applies the same thread rules as schedulersTransformer directly to an Observable.
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> T execute(Observable<T> observable, rx.Subscriber<T> subscriber) {
        // Subscribes right away with the standard threading. The method returns null, so results
        // reach the caller only through the subscriber.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        return null;
    }

    private static class HttpResponseFunc<T> implements Func1<Throwable, Observable<T>> {
        @Override
        public Observable<T> call(Throwable tThrowable) {
            // Re-emits the throwable as an error after converting it with
            // ExceptionHandle.handleException.
            return Observable.error(ExceptionHandle.handleException(tThrowable));
        }
    }

    private class HandleFuc<T> implements Func1<ResponseBean, ResponseBean> {


        @Override
        public ResponseBean call(ResponseBean responseBean) {
            // A null bean is reported as a JsonParseException, which the later error mapping then
            // converts.
            if (responseBean == null) {
                throw new JsonParseException("response data is null");
            }
            // Example: RetCode "0000" with a Body whose ErrCode is "0000", or whose Body has no
            // ErrCode, is returned unchanged. ErrCode "1001" throws a ServerException with code
            // "1001".
            if ("0000".equals(responseBean.getRetCode())) {
                if (responseBean.getBody() != null && responseBean.getBody().has("ErrCode")
                        && !responseBean.getBody().get("ErrCode").getAsString().equals("0000")) {
                    // Uses the body's ErrMsg only when it is present and non-empty; otherwise it
                    // uses a fixed fallback message.
                    String errMsg = (responseBean.getBody().has("ErrMsg") && !TextUtils.isEmpty(responseBean.getBody().get("ErrMsg").getAsString())) ? responseBean.getBody().get("ErrMsg").getAsString() : "服务器繁忙，请稍候重试";
                    throw new ExceptionHandle.ServerException(errMsg, responseBean.getBody().get("ErrCode").getAsString());
                }
                return responseBean;
            }
            // Codes "0011" and "9999" go to checkNeedLogin first, but the reply is still rejected
            // below.
            if ("0011".equals(responseBean.getRetCode()) || "9999".equals(responseBean.getRetCode())) {
                checkNeedLogin(responseBean.getRetMsg(), responseBean.getRetCode());
            }
            // Any non-success code ends here with code "11007". For example, RetCode "1234" with
            // RetMsg "x" gives ServerException("x", "11007"), and an empty RetMsg uses a fixed
            // fallback text.
            throw new ExceptionHandle.ServerException(TextUtils.isEmpty(responseBean.getRetMsg()) ? "未知错误" : responseBean.getRetMsg(), "11007");
        }

        void checkNeedLogin(String retMsg, String retCode) {
            if (TextUtils.isEmpty(retCode)) return;
            OilApplication context = OilApplication.Companion.getInstance();
            if (context == null) {
                return;
            }
            // Only "9999" triggers the prompt; "0011" reaches this point and returns without any
            // action.
            if ("9999".equals(retCode)) {
                // The websocket is stopped before the prompt, whether or not an activity is
                // available to show it.
                WebSocketTool.INSTANCE.wsStop(context);
                // 获取当前任务栈最顶层的(正在显示)的activity
                Activity ac = ActivityCollections.getInstance().topActivity();
                // With no foreground activity, no dialog is shown, but the caller still throws its
                // ServerException.
                if (ac != null) {
                    new DialogHelper(ac).alert("", " " + retMsg,
                            "", null, "重新登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The stored token is cleared before the login screen opens,
                                    // which is started with extra "flag" set to 1.
                                    SpManager.getInstance().getUserPreferences().setUserToken("");
                                    Intent intent = new Intent(ac, AppLoginActivity.class);
                                    intent.putExtra("flag", 1);
                                    ac.startActivity(intent);
                                }
                            });
                }
            }
        }
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance(context) call through class initialization, using the
         * mContext stored just before that call.
         */
        private static RetrofitClient INSTANCE = new RetrofitClient(mContext);
    }


    /**
     * 下载专用
     */
    class DownSubscriber<ResponseBody> extends Subscriber<ResponseBody> {
        /**
         * May be null; each lifecycle callback checks for that. onNext, however, always hands the
         * body to DownLoadManager with this callback.
         */
        private CallBack callBack;

        public DownSubscriber(CallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (callBack != null) {
                callBack.onStart();
            }
        }

        @Override
        public void onCompleted() {
            if (callBack != null) {
                callBack.onCompleted();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (callBack != null) {
                callBack.onError(e);
            }
        }

        @Override
        public void onNext(ResponseBody responseBody) {
            // The cast is needed because the type parameter named ResponseBody hides
            // okhttp3.ResponseBody. The file is written using the shared mContext.
            DownLoadManager.getInstance(callBack).writeResponseBodyToDisk(mContext, (okhttp3.ResponseBody) responseBody);
        }


    }

}
