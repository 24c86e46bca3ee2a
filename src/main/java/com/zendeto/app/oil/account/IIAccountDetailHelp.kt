/*
 * Works out whether the user's II account is locked. It first reads a cached flag from user
 * preferences and only calls the server's account-detail request when that flag is neither "1" nor
 * "0". It stores the server's answer in the same flag, so later calls can skip the request.
 */
package com.zendeto.app.oil.account

import android.app.Activity
import android.text.TextUtils

import com.zendeto.app.oil.data.rec.RespIIAccountDetail
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.sharedpreferences.SpManager

object IIAccountDetailHelp {

    /**
     * Exactly one method is called per request: onLock always gets "1", onCall always gets "0",
     * and onFail gets the error text.
     */
    interface IIAccountLockCall {
        fun onFail(fail: String)
        fun onLock(lock: String)
        fun onCall(lock: String)
    }

    fun getIIAccountLock(context: Activity, iiAccountLockCall: IIAccountLockCall) {
        val iiAccountLock = SpManager.getInstance().userPreferences.iiAccountLock
        // Any other cached value, including null or empty, falls through to the network request.
        if (iiAccountLock == "1" || iiAccountLock == "0") {
            if (iiAccountLock == "1") {
                iiAccountLockCall.onLock(iiAccountLock)
            } else {
                iiAccountLockCall.onCall(iiAccountLock)
            }
        } else {
            RetrofitClientProxy.getInstance().reqIIAccountDetail(UserIdBean(), object : WebDataSubscriber<RespIIAccountDetail>() {
                override fun onSuccess(t: ResponseBean?, w: RespIIAccountDetail?) {
                    // The account counts as locked only when acctExceptionStatus is non-empty and
                    // starts with "1". For example, "10" locks it, while "01" or null does not.
                    if (!TextUtils.isEmpty(w?.acctExceptionStatus) && w?.acctExceptionStatus!!.startsWith("1")) {
                        SpManager.getInstance().userPreferences.iiAccountLock = "1"
                        iiAccountLockCall.onLock("1")
                    } else {
                        SpManager.getInstance().userPreferences.iiAccountLock = "0"
                        iiAccountLockCall.onCall("0")
                    }
                }

                // Nothing is cached on error, so the next call tries the request again. A null
                // message becomes an empty string.
                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    iiAccountLockCall.onFail(e?.errorMessage ?: "")
                }
            })
        }
    }

}
