/*
 * Bridge object whose @JavascriptInterface methods page script in a WebView can call: it opens
 * pages built from a URL prefix, stores a share URL, hands out the stored user id, device id and
 * token, starts the login screen and broadcasts close requests. Share actions act only when the
 * bound activity is a ShareWebActivity or H5WebActivity and do nothing for other activities. The
 * WebView calls these methods on a background thread, so startLogin and shareQrDialog post their
 * screen and dialog work to the main looper.
 */
package com.zendeto.framework.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zendeto.app.oil.login.AppLoginActivity;
import com.zendeto.app.oil.share.ShareWebActivity;
import com.zendeto.framework.app.content.FwContext;
import com.zendeto.framework.app.ui.ActivityCollections;
import com.zendeto.framework.sharedpreferences.SpManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsInterface {
    private static final Logger logger = LoggerFactory.getLogger(JsInterface.class);
    /**
     * Activity this bridge was created for; its type decides which share implementation runs.
     */
    private Activity activity;
    /**
     * Public mutable prefix that startNewPage puts in front of each page path.
     */
    public static String h5Url = "https://h5.example";

    public JsInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void startNewPage(String src) {
        logger.debug("src: {}", src + "");
        if (TextUtils.isEmpty(src)) {
            return;
        }
        // The URL is prefix + src + customer id with no separator: src "/p?uid=" and id "42" give
        // h5Url + "/p?uid=42".
        H5WebActivity.Companion.startH5WebActivity(activity, h5Url + src + SpManager.getInstance().getUserPreferences().getCustomerId());
    }

    @JavascriptInterface
    public void setShareUrl(String shareUrl) {
        // Null or empty becomes an empty string; any failure while saving is swallowed and the
        // script gets no signal.
        shareUrl = TextUtils.isEmpty(shareUrl) ? "" : shareUrl;
        try {
            SpManager.getInstance().getUserPreferences().setShareUrl(shareUrl);
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public String getUserId() {
        return SpManager.getInstance().getUserPreferences().getCustomerId();
    }

    @JavascriptInterface
    public String getDeviceId() {
        return SpManager.getInstance().getPhonePreferences().getPhoneSn();
    }


    @JavascriptInterface
    public String getUserToken() {
        return SpManager.getInstance().getUserPreferences().getUserToken();
    }

    @JavascriptInterface
    public void startLogin() {
        // Uses the top of the ActivityCollections stack rather than the bound activity; nothing
        // happens when the stack is empty.
        Activity mActivity = ActivityCollections.createInstance().topActivity();
        if (mActivity != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Removes any recorded AppLoginActivity first so only the new login screen
                    // remains, then starts a fresh one with FLAG_ACTIVITY_NEW_TASK.
                    ActivityCollections.createInstance().removeActivityAll("AppLoginActivity");
                    Intent intent = new Intent(mActivity, AppLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
            });
        }
    }

    @JavascriptInterface
    public void jsCloseWebView(String gouFlag) {
        // "1" sends the change broadcast before the plain close broadcast; any other value, null
        // included, sends only the close broadcast.
        if("1".equals(gouFlag)){
            FwContext.getInstance().getContext().sendBroadcast(new Intent("com.skyworth.insurance.JsInterface.jsCloseWebView.change"));
        }
        FwContext.getInstance().getContext().sendBroadcast(new Intent("com.skyworth.insurance.JsInterface.jsCloseWebView"));
    }

    // 0: 分享到微信会话
    @JavascriptInterface
    public void shareWXSceneSession() {
        // Both type checks run independently; scene code 0 is passed to sharePageWeb, and any
        // non-empty message it returns is shown as a short toast.
        if (activity instanceof ShareWebActivity) {
            String msg = ((ShareWebActivity) activity).sharePageWeb(0);
            if (!TextUtils.isEmpty(msg))
                ((ShareWebActivity) activity).toastShort(msg);
        }

        if (activity instanceof H5WebActivity) {
            String msg = ((H5WebActivity) activity).sharePageWeb(0);
            if (!TextUtils.isEmpty(msg))
                ((H5WebActivity) activity).toastShort(msg);
        }
    }

    // 1: 分享到微信朋友圈
    @JavascriptInterface
    public void shareWxSceneTimeline() {
        // Same flow with scene code 1.
        if (activity instanceof ShareWebActivity) {
            String msg = ((ShareWebActivity) activity).sharePageWeb(1);
            if (!TextUtils.isEmpty(msg))
                ((ShareWebActivity) activity).toastShort(msg);
        }

        if (activity instanceof H5WebActivity) {
            String msg = ((H5WebActivity) activity).sharePageWeb(1);
            if (!TextUtils.isEmpty(msg))
                ((H5WebActivity) activity).toastShort(msg);
        }
    }

    @JavascriptInterface
    public void shareQrDialog() {
        if (activity instanceof ShareWebActivity) {

            String shareUrl = ((ShareWebActivity) activity).getShareUrl();
            // An empty share URL shows a toast and returns before anything is posted; otherwise
            // the QR dialog is posted to the main looper.
            if (TextUtils.isEmpty(shareUrl)) {
                ((ShareWebActivity) activity).toastShort("邀请链接获取失败");
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((ShareWebActivity) activity).showShareQrDialog(shareUrl);
                }
            });
        }

        if (activity instanceof H5WebActivity) {
            String shareUrl = ((H5WebActivity) activity).getShareUrl();
            if (TextUtils.isEmpty(shareUrl)) {
                ((H5WebActivity) activity).toastShort("邀请链接获取失败");
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((H5WebActivity) activity).showShareQrDialog(shareUrl);
                }
            });
        }
    }

    @JavascriptInterface
    public void shareClipboard() {
        String shareUrl;
        if (activity instanceof ShareWebActivity) {

            shareUrl = ((ShareWebActivity) activity).getShareUrl();
            // Clipboard sharing runs directly on the calling thread, unlike the QR dialog.
            if (TextUtils.isEmpty(shareUrl)) {
                ((ShareWebActivity) activity).toastShort("邀请链接获取失败");
                return;
            }
            ((ShareWebActivity) activity).showShareClipboard(shareUrl);
        }

        if (activity instanceof H5WebActivity) {
            shareUrl = ((H5WebActivity) activity).getShareUrl();
            if (TextUtils.isEmpty(shareUrl)) {
                ((H5WebActivity) activity).toastShort("邀请链接获取失败");
                return;
            }
            ((H5WebActivity) activity).showShareClipboard(shareUrl);
        }
    }

}
