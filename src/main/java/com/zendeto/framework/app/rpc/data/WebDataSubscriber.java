/*
 * Turns each ResponseBean from an Rx request into a typed body: Gson parses the body's string form
 * into W, then the result goes to onSuccess when the return code is "0000", or to onError
 * otherwise.
 */
package com.zendeto.framework.app.rpc.data;

import android.content.Context;

import com.zendeto.framework.app.rpc.retrofit.BaseSubscriber;
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle;
import com.google.gson.Gson;

public abstract class WebDataSubscriber<W extends WebResponseBody> extends BaseSubscriber<ResponseBean, W> {

    public WebDataSubscriber(Context context) {
        super(context);
    }

    public WebDataSubscriber() {
    }

    @Override
    public void onNext(ResponseBean t) {
        super.onNext(t);
        // A null body ends handling after super.onNext, so neither onSuccess nor onError runs.
        if (t.getBody() != null) {
            W body = (W) new Gson().fromJson(t.getBody().toString(), wClass);
            if ("0000".equals(t.getRetCode())) {
                onSuccess(t, body);
            } else {
                // The code comes from getCodeInt and the message from getRetMsg, so onError
                // receives the server's failure reason.
                ExceptionHandle.ResponseThrowable throwable = new ExceptionHandle.ResponseThrowable(new Throwable(), t.getCodeInt() + "");
                throwable.setErrorMessage(t.getRetMsg());
                onError(throwable);
            }
        }
    }

    public abstract void onSuccess(ResponseBean t, W body);

}
