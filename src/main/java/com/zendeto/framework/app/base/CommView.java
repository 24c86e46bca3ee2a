/*
 * Contract shared by BaseActivity, BaseFragment and BaseFragmentActivity for toasts, title text,
 * activity-registry bookkeeping, a network dialog and simple dialogs; the fragment implements it
 * by forwarding to its host activity.
 */
package com.zendeto.framework.app.base;

import android.app.Activity;

/**
 * Activity的公共方法
 */
public interface CommView {
    /**
     * 显示长时间的弹出信息
     * @param message 信息内容
     */
    public void toastLong(String message);
    /**
     * 显示短时间的弹出信息
     * @param message 信息内容
     */
    public void toastShort(String message);
    public void setCommTitle(String title);
    public void addActivity(Activity activity);
    public void removeActivity(Activity activity);
    public void removeActivity(String activityName);
    public void showNetworkDialog();
    public void showNetworkDialog(String text);
    public void dismissNetworkDialog();
    public void showSimpleDialog(String msg);
    public void showSimpleDialog(String title, String msg);
}
