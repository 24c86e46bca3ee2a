/*
 * Shared network helpers that send SMS verification codes and fetch a random number for the
 * password keyboard through RetrofitClientProxy. Each call builds a request bean and an anonymous
 * WebDataSubscriber. Results are reported as toasts or dialogs on the given activity, and useful
 * data is handed to CallBackUtils. The TimeCount passed in is the caller's countdown, and these
 * helpers stop it only when sending fails.
 */
package com.zendeto.framework.app.base

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils

import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.data.rec.RespPassGuardRandom
import com.zendeto.app.oil.data.rec.RespSendCode
import com.zendeto.app.oil.data.req.ReqPassGuardRandom
import com.zendeto.app.oil.data.req.ReqPhoneBean
import com.zendeto.app.oil.data.req.ReqSendCode
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.ui.DialogHelper
import com.zendeto.framework.callback.CallBackUtils

object PublicConnector {

    /**
     * 发送绑定银行卡账户的验证码
     */
    fun sendBankPhoneCode(activity: Activity, MobilePhone: String, TemplateId: String, timeC: TimeCount) {

        // Success needs a non-empty messageTaskId, so a response that arrives without one is
        // treated as a failure.
        RetrofitClientProxy.getInstance().reqBankSendCode(ReqSendCode(MobilePhone, TemplateId), object : WebDataSubscriber<RespSendCode>() {
            override fun onSuccess(t: ResponseBean?, w: RespSendCode?) {
                if (!TextUtils.isEmpty(w?.messageTaskId)) {
                    //发送成功
                    DialogHelper(activity).toast("发送成功", 1500)
                    // The isEmpty check above rules out a null w or a null id, so the !! cannot
                    // throw here.
                    CallBackUtils.setBankCodeId(w?.messageTaskId!!)
                } else {
                    // On this failure path the countdown timer is destroyed, as in onError.
                    timeC.destroyTimer()
                    DialogHelper(activity).toast(w?.message, 1500)
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                //出现异常，去除定时器
                timeC.destroyTimer()
                DialogHelper(activity).toast(e?.errorMessage, 1500)
            }
        })
    }


    /**
     * Sends a code for the given phone and source. Unlike the bank variant, any successful
     * response counts as sent, and the timer keeps running.
     */
    fun sendPhoneCode(activity: Activity, phone: String, source: String, timeC: TimeCount) {

        RetrofitClientProxy.getInstance().phoneCode(ReqPhoneBean(phone, source), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                DialogHelper(activity).toast("发送成功", 1500)
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                //出现异常，去除定时器
                timeC.destroyTimer()
                DialogHelper(activity).toast(e?.errorMessage, 1500)
            }
        })
    }

    /**
     * 获取密码键盘的随机数
     */
    fun getRandomNum(activity: Activity) {
        RetrofitClientProxy.getInstance().reqPassGuardRandom(ReqPassGuardRandom(), object : WebDataSubscriber<RespPassGuardRandom>() {
            override fun onSuccess(t: ResponseBean?, w: RespPassGuardRandom?) {
                // Both randJnlNo and random must be present before the result is passed on.
                if (!TextUtils.isEmpty(w?.randJnlNo) && !TextUtils.isEmpty(w?.random)) {
                    CallBackUtils.onRandomNumSuccess(w)
                } else {
                    // Retry dismisses the dialog and calls getRandomNum again with a fresh
                    // request. Cancel dismisses it and closes the activity.
                    DialogHelper(activity).alert("温馨提示",
                            "随机数下发失败，请重试",
                            "重试",
                            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss(); getRandomNum(activity) },
                            "取消",
                            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss(); activity.finish() })
                }
            }

            // Network errors show a toast and notify CallBackUtils instead of offering the retry
            // dialog.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                DialogHelper(activity).toast(e?.errorMessage, 1500)
                CallBackUtils.onRandomNumError()
            }
        })
    }

}
