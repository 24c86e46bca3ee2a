/*
 * Acts on the password-free status query. Flags "1" and "2" both continue to queryCard. Flag "3"
 * asks the user to set a payment password, with cancel and setup buttons. Any other value,
 * including null, only shows a toast. Errors dismiss the network dialog and toast the message.
 */
package com.zendeto.app.oil.pay

import com.zendeto.app.oil.data.rec.RespPayPwdStatus
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle

/**
 * 免密状态查询
 */
class QueryPayPwdStatusSubscriber(internal val activity: QrCodePayActivity) : WebDataSubscriber<RespPayPwdStatus>() {

    override fun onSuccess(t: ResponseBean?, w: RespPayPwdStatus?) {
        activity.dismissNetworkDialog()
        when (w?.secret_flat) {
            "1" -> {
                activity.queryCard()
            }
            "2" -> {
                activity.queryCard()
            }
            "3" -> {
                activity.dialogHelper.alert("温馨提示", "您还未设置支付密码是否前往设置？", "取消",
                    PayPwdNotSetCancelListener(this),
                    "确定", PayPwdNotSetSetupListener(this))
            }
            else -> {
                activity.toastShort("免密状态异常")
            }
        }
    }

    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
        activity.dismissNetworkDialog()
        activity.toastShort(e?.errorMessage)
    }

}
