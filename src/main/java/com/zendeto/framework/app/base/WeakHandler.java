/*
 * Subclasses implement the two-argument handleMessage. The final one-argument override looks up
 * the target and calls that hook only while the target is still reachable, so the hook never
 * receives null.
 */
package com.zendeto.framework.app.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its target only weakly and drops messages once the target is gone.
 */
public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> mRef;

    public WeakHandler(@NonNull Looper looper, T r) {
        super(looper);
        mRef = new WeakReference<T>(r);
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this form must
     * be used on a thread that has one.
     */
    public WeakHandler(T r) {
        super();
        mRef = new WeakReference<T>(r);
    }

    protected abstract void handleMessage(Message msg, @NonNull T t);

    @Override
    public final void handleMessage(Message msg) {
        // The target is read once into a local, which keeps it strongly reachable from the null
        // check through the hook call.
        T t = mRef.get();
        if (t == null) {
            return;
        }
        handleMessage(msg, t);
    }
}
