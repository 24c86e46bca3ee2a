package com.zendeto.framework.app.rpc.retrofit;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Subscriber;

/**
 * Subscriber of one server call. T is what the call emits (a ResponseBean), W the body class that
 * subclasses read from their type argument. Every error reaches onError(ResponseThrowable).
 */
public abstract class BaseSubscriber<T, W> extends Subscriber<T> {

    protected Class<W> wClass;
    protected Context context;

    public BaseSubscriber() {
        wClass = bodyClass();
    }

    public BaseSubscriber(Context context) {
        this();
        this.context = context;
    }

    /** The last type argument given where this subscriber's class hierarchy names its types. */
    @SuppressWarnings("unchecked")
    private Class<W> bodyClass() {
        for (Class<?> c = getClass(); c != null && c != BaseSubscriber.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                Type last = args[args.length - 1];
                if (last instanceof ParameterizedType) {
                    last = ((ParameterizedType) last).getRawType();
                }
                if (last instanceof Class) {
                    return (Class<W>) last;
                }
            }
        }
        return null;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ExceptionHandle.ResponseThrowable) {
            onError((ExceptionHandle.ResponseThrowable) e);
        } else {
            onError((ExceptionHandle.ResponseThrowable) ExceptionHandle.handleException(e));
        }
    }

    public void onError(ExceptionHandle.ResponseThrowable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
