/*
 * Handles the result of a QR consume request. On success it stops the order-query timer, toasts,
 * and finishes the activity after 1500 ms. On failure it picks a dialog by error code, and the
 * dialog's buttons retry, recover or close the screen.
 */
package com.zendeto.app.oil.pay

import com.zendeto.app.oil.data.rec.ConsumeBillBean
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle

/**
 * 二维码消费
 */
class ReqQrConsumeSubscriber(internal val activity: QrCodePayActivity) : WebDataSubscriber<ConsumeBillBean>() {

    override fun onSuccess(t: ResponseBean?, w: ConsumeBillBean?) {
        activity.dismissNetworkDialog()

        activity.cancelOrderQueryTimerScheduler()
        activity.toastShort("支付成功")
        activity.delayedFinish(1500)
    }

    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
        activity.dismissNetworkDialog()
        // Code "1000" offers a retry through the payment password dialog, and "1001" through the
        // bank password dialog. "DS03I09" shows the server message with skip and recovery buttons.
        // Any other code, or a null error, shows a single button that finishes the activity.
        if ("1000" == e?.code) {
            activity.dialogHelper.alert("温馨提示", "你输入的支付密码错误，" +
                "是否重新输入？", "取消", PwdErrorCancelListener(this),
                "确定", PwdErrorRetryListener(this))
        } else if ("1001" == e?.code) {
            activity.dialogHelper.alert("温馨提示", "你输入的交易密码错误，" +
                    "是否重新输入？", "取消", TradePwdErrorCancelListener(this),
                    "确定", TradePwdErrorRetryListener(this))
        } else if ("DS03I09" == e?.code) {
            activity.dialogHelper.alert("交易密码锁定",
                "" + e?.errorMessage, "跳过", TradePwdLockedSkipListener(this),
                "找回密码", TradePwdFindBackListener(this))
        } else {
            activity.dialogHelper.alert("温馨提示", e?.errorMessage,
                    "", null, "知道了", KnownErrorListener(this))
        }
    }
}
