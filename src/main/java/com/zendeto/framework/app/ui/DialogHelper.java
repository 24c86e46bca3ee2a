/*
 * Shows and dismisses alerts, progress messages, a custom loading dialog and toasts for one
 * activity, handing each piece of work to the activity's UI thread as a small Runnable. Two fields
 * hold the current dialogs. alertDialog is shared by alerts and progress messages, so dismissing
 * progress also closes a shown alert. networkCustomProgressDialog holds the loading dialog built
 * by NetworkCustomProgressDialog. Each runnable rechecks that the activity exists and is not
 * finishing, and reads and writes the fields through the static accessors at the bottom. Show
 * failures are swallowed, and the progress and loading runnables then clear their field.
 */
package com.zendeto.framework.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zendeto.app.oil.view.CustomToast;

public class DialogHelper {

    /**
     * This activity owns every window shown here, and all UI work goes to its thread through
     * runOnUiThread.
     */
    private Activity activity;
    /**
     * Holds either the latest alert or the progress message, since both runnables write this one
     * field.
     */
    private AlertDialog alertDialog;
    private Dialog networkCustomProgressDialog;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void alert(String title, String msg, String positive_bt, OnClickListener positive_listener, String negative_bt, OnClickListener negative_listener) {
        // Passes false as cancelable, so the back key is swallowed and touching outside does not
        // close the alert.
        this.alert(title, msg, positive_bt, positive_listener, negative_bt, negative_listener, false);
    }

    public void alert(String title, String msg, String positive_bt, OnClickListener positive_listener, String negative_bt, OnClickListener negative_listener, Boolean cancelable) {
        // Cancelling by touching outside is always off here; only cancelling with the back key
        // follows the argument.
        this.alert(title, msg, positive_bt, positive_listener, negative_bt, negative_listener, false, cancelable);
    }

    /**
     * @param title
     * @param msg
     * @param positive_bt
     * @param positive_listener
     * @param negative_bt
     * @param negative_listener
     * @param isCanceledOnTouchOutside true 可以点击
     * @param cancelable    false 按返回键无反应 true 可以回退
     */
    public void alert(String title, String msg, String positive_bt, OnClickListener positive_listener, String negative_bt, OnClickListener negative_listener, Boolean isCanceledOnTouchOutside, Boolean cancelable) {
        // The dismiss is queued before the alert. Off the UI thread, the old progress dialog is
        // closed before the alert replaces the field; on the UI thread both run at once, in this
        // order.
        dismissProgressDialog();
        // A finishing activity gets no alert, though the dismiss above is still queued.
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new AlertDialogRunnable(title, msg, positive_bt, positive_listener, negative_bt, negative_listener, isCanceledOnTouchOutside, cancelable));
    }

    class AlertDialogRunnable implements Runnable {
        private String title;
        private String msg;
        private String positive;
        private OnClickListener positive_listener;
        private String negative;
        private OnClickListener negative_listener;
        private boolean isCanceledOnTouchOutside;
        private boolean cancelable;

        AlertDialogRunnable(String title, String msg, String positive, OnClickListener positive_listener, String negative, OnClickListener negative_listener, Boolean isCanceledOnTouchOutside, Boolean cancelable) {
            this.title = title;
            this.msg = msg;
            this.positive = positive;
            this.positive_listener = positive_listener;
            this.negative = negative;
            this.negative_listener = negative_listener;
            this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
            this.cancelable = cancelable;
        }

        @Override
        public void run() {
            // The activity is checked again on the UI thread, because it may have started
            // finishing after alert() returned.
            if (getDialogActivity(DialogHelper.this) == null || getDialogActivity(DialogHelper.this).isFinishing()) {
                return;
            }
            Builder builder = new Builder(getDialogActivity(DialogHelper.this));
            builder.setOnKeyListener(new OnKeyListener() {// 屏蔽后退键
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // When cancelable is true, every key gets default handling. Otherwise the
                    // first back press (repeat count 0) is consumed, and other keys pass through.
                    if (cancelable) {
                        return false;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false; //默认返回 false
                    }
                }
            });

            // A null title, message or button label leaves that part out, so passing null for
            // negative gives a one-button alert.
            if (title != null)
                builder.setTitle(title);
            if (msg != null)
                builder.setMessage(msg);
            if (positive != null)
                builder.setPositiveButton(positive, positive_listener);
            if (negative != null)
                builder.setNegativeButton(negative, negative_listener);
            // Stored in the shared field so that dismissProgressDialog can close it and a later
            // progress message can reuse it.
            alertDialog = builder.create();
            try {
                alertDialog.show();
                // These settings are applied after show(). An exception from show() or from these
                // calls is swallowed, and the field keeps the dialog.
                alertDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
                alertDialog.setCancelable(cancelable);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 关闭进度框
     */
    public void dismissProgressDialog() {
        // Closes whatever alertDialog holds, whether that is an alert or a progress message.
        activity.runOnUiThread(new DismissProgressDialogRunnable());
    }

    /**
     * 关闭网络加载框
     */
    public void dismissNetWorkDialog() {
        activity.runOnUiThread(new DismissNetWorkDialogRunnable());
    }

    /**
     * 显示加载框
     */
    public void showDefaultNetworkDialog() {
        // An empty message keeps the layout's own loading text, because the dialog sets text only
        // for a non-empty message.
        this.showNetworkDialog("", false);
    }

    /**
     * 显示加载框
     */
    public void showNetworkDialog(String msg) {
        this.showNetworkDialog(msg, false);
    }

    /**
     * 显示加载框
     *
     * @param cancelable 是否可取消
     */
    public void showNetworkDialog(String msg, boolean cancelable) {
        // A fresh dialog is created on every call after an earlier one that is still showing is
        // dismissed. The field tracks only the latest.
        activity.runOnUiThread(new NetworkDialogRunnable(msg, cancelable));
    }

    /**
     * 提交时显示的信息（菊花旋转）
     *
     */
    public void showProgressDialog(String msg) {
        // Back-key cancelling is on, there is no cancel listener, and touching outside does not
        // cancel.
        this.showProgressDialog(msg, true, null, false);
    }

    public void showProgressDialog(String msg, boolean cancelable, OnCancelListener cancelListener, boolean isCanceledOnTouchOutside) {
        // If the stored dialog is showing, this dismiss clears alertDialog and the runnable builds
        // a new plain dialog. A stored dialog that is not showing is kept and shown again with the
        // new settings.
        dismissProgressDialog();
        activity.runOnUiThread(new ProgressDialogRunnable(msg, isCanceledOnTouchOutside, cancelable, cancelListener));
    }

    /**
     * 提交时显示的信息（菊花旋转）
     *
     * @param isCanceledOnTouchOutside 是否可点击外部取消
     */
    public void showProgressDialog(boolean isCanceledOnTouchOutside, String content) {
        this.showProgressDialog(content, true, null, isCanceledOnTouchOutside);
    }

    /**
     * 提交时显示的信息（菊花旋转）
     */
    public void showProgressDialog() {
        this.showProgressDialog("", true, null, false);
    }

    /**
     * 显示 toast，显示时长固定，time_base 未使用
     */
    public void toast(final String msg, int time_base) {
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new ToastRunnable(this, msg, time_base));
    }

    class ToastRunnable implements Runnable {

        private String msg;
        private int period;

        ToastRunnable(DialogHelper dialogHelper, String msg, int period) {
            this.msg = msg;
            this.period = period;
        }

        @Override
        public void run() {
            if (getDialogActivity(DialogHelper.this) != null) {
                Activity activity = getDialogActivity(DialogHelper.this);
                try {
                    // Null or empty text shows nothing. Errors from building or showing the toast
                    // are swallowed.
                    if (!TextUtils.isEmpty(msg)) {
                        CustomToast.makeText(activity, msg, 1500).show();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private class DismissNetWorkDialogRunnable implements Runnable {

        @Override
        public void run() {
            // Dismisses the loading dialog only while it is showing and the activity is not
            // finishing; otherwise the field keeps its reference.
            if (getNetworkDialog(DialogHelper.this) != null && getNetworkDialog(DialogHelper.this).isShowing() && !getDialogActivity(DialogHelper.this).isFinishing()) {
                try {
                    getNetworkDialog(DialogHelper.this).dismiss();
                    setNetworkDialog(DialogHelper.this, null);
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
    }

    class NetworkDialogRunnable implements Runnable {

        private String msg;
        private boolean cancelable = false;

        NetworkDialogRunnable(String msg, boolean cancelable) {
            this.msg = msg;
            this.cancelable = cancelable;
        }

        @Override
        public void run() {
            // The activity is checked on the UI thread, because it may have begun finishing after
            // the call was queued.
            if (getDialogActivity(DialogHelper.this) == null || getDialogActivity(DialogHelper.this).isFinishing()) {
                return;
            }
            // A loading dialog still on screen is closed before the field is overwritten, so two
            // never stack.
            if (getNetworkDialog(DialogHelper.this) != null && getNetworkDialog(DialogHelper.this).isShowing()) {
                getNetworkDialog(DialogHelper.this).dismiss();
            }
            // The factory makes the dialog non-cancelable. The next line then applies the caller's
            // cancelable flag, while touching outside stays off.
            setNetworkDialog(DialogHelper.this, NetworkCustomProgressDialog.createNetworkCustomProgressDialog(getDialogActivity(DialogHelper.this), msg));
            getNetworkDialog(DialogHelper.this).setCancelable(cancelable);
            getNetworkDialog(DialogHelper.this).setCanceledOnTouchOutside(false);
            try {
                getNetworkDialog(DialogHelper.this).show();
            } catch (Throwable e) {
                // If show() throws, the field is cleared so dismissNetWorkDialog finds nothing
                // stale to close.
                setNetworkDialog(DialogHelper.this, null);
            }
        }
    }

    class DismissProgressDialogRunnable implements Runnable {
        @Override
        public void run() {
            // Uses the same guard as the loading-dialog dismiss, applied to alertDialog.
            if (getDialog(DialogHelper.this) != null && getDialog(DialogHelper.this).isShowing() && !getDialogActivity(DialogHelper.this).isFinishing()) {
                try {
                    getDialog(DialogHelper.this).dismiss();
                    setDialog(DialogHelper.this, null);
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
    }

    class ProgressDialogRunnable implements Runnable {

        private String msg;
        private boolean isCanceledOnTouchOutside;
        private boolean cancelable;
        private OnCancelListener cancelListener;

        ProgressDialogRunnable(String msg, boolean isCanceledOnTouchOutside, boolean cancelable, OnCancelListener cancelListener) {
            this.msg = msg;
            this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
            this.cancelable = cancelable;
            this.cancelListener = cancelListener;
        }

        @Override
        public void run() {
            if (getDialogActivity(DialogHelper.this) == null || getDialogActivity(DialogHelper.this).isFinishing()) {
                return;
            }
            // When no alert is stored it builds a plain one. It reconfigures and reshows whatever
            // alert is stored in alertDialog.
            if (getDialog(DialogHelper.this) == null) {
                setDialog(DialogHelper.this, new Builder(getDialogActivity(DialogHelper.this)).create());
            }
            // Settings are reapplied on every call, so a reused alert takes the new message and
            // cancel rules. The previous cancel listener is replaced, and null removes it.
            getDialog(DialogHelper.this).setMessage(msg);
            getDialog(DialogHelper.this).setCancelable(cancelable);
            getDialog(DialogHelper.this).setOnCancelListener(cancelListener);
            getDialog(DialogHelper.this).setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            try {
                getDialog(DialogHelper.this).show();
            } catch (Throwable e) {
                setDialog(DialogHelper.this, null);
            }
        }
    }

    /**
     * Static accessors that the inner runnables use to read and write the outer fields through
     * DialogHelper.this.
     */
    static Activity getDialogActivity(DialogHelper helper) {
        return helper.activity;
    }

    static Dialog getNetworkDialog(DialogHelper helper) {
        return helper.networkCustomProgressDialog;
    }

    static void setNetworkDialog(DialogHelper helper, Dialog dialog) {
        helper.networkCustomProgressDialog = dialog;
    }

    static AlertDialog getDialog(DialogHelper helper) {
        return helper.alertDialog;
    }

    /**
     * Returns the stored dialog so a caller can chain on it.
     */
    static AlertDialog setDialog(DialogHelper helper, AlertDialog dialog) {
        helper.alertDialog = dialog;
        return dialog;
    }
}
