/*
 * Drives a screen that unlocks the account password with an SMS code and a six-digit password
 * typed into a guarded edit field. On creation it looks up the bank-reserved mobile number. It
 * falls back first to the stored preference, then to a user-info request, and separately requests
 * a random value that configures the password field. One shared request object collects the
 * results: the phone from the lookups, randJnlNo and random from the random callback,
 * messageTaskId from the SMS callback, and the code and password at commit. Any failed unlock
 * fetches a new random before the next try.
 */
package com.zendeto.app.oil.personal.safe.accountpwd

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.cmbc.passguard.PassGuardEdit

import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.data.rec.RespChannelMsg
import com.zendeto.app.oil.data.rec.RespIIAccountDetail
import com.zendeto.app.oil.data.rec.RespPassGuardRandom
import com.zendeto.app.oil.data.rec.RespUserInfoBean
import com.zendeto.app.oil.data.req.ReqUnlockAccountPwd
import com.zendeto.app.oil.data.req.ReqUserIdBean
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.app.oil.personal.UserInfoHelper
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.PublicConnector
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.callback.BankCodeCallback
import com.zendeto.framework.callback.CallBackUtils
import com.zendeto.framework.callback.RandomNumCallback
import com.zendeto.framework.sharedpreferences.SpManager

import kotlinx.android.synthetic.main.activity_unlock_code_account_pwd.*

/**
 * describe:解锁账户密码
 */
class UnlockCodeAccountPwdActivity : BaseActivity(), BankCodeCallback, RandomNumCallback {

    // A single request object is reused across every step and resend. Separate callbacks fill its
    // fields, so commit depends on those callbacks having run first.
    private val unlockOpenAccountPwd = ReqUnlockAccountPwd(
            SpManager.getInstance().userPreferences.customerId)

    // This countdown drives the SMS button and is kept so that a new send or onDestroy can stop
    // the previous timer.
    private var timeC: TimeCount? = null

    //////////////////////////////////////////////////////////生命周期//////////////////////////////////////////////////////////////////////////
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unlock_code_account_pwd)
        setCommTitle("解锁密码")

        // The password field stays hidden and disabled until getRandomNumSuccess has configured it
        // with the random value.
        accountOldPwdEt.visibility = View.INVISIBLE
        accountOldPwdEt.isEnabled = false
        // Both requests start at once and may finish in either order, since they fill different
        // fields.
        reqAccountDetail()
        guardRandomNew()

    }
    //////////////////////////////////////////////////////////数据请求//////////////////////////////////////////////////////////////////////////
    private fun reqAccountDetail() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqIIAccountDetail(UserIdBean(), object : WebDataSubscriber<RespIIAccountDetail>() {
            override fun onSuccess(t: ResponseBean?, w: RespIIAccountDetail?) {
                dismissNetworkDialog()

                // The phone is written to preferences even when null, and sendPhoneCode reads it
                // back from there rather than from the request.
                val userPreferences= SpManager.getInstance().getUserPreferences()
                userPreferences.bankPhoneNum =w?.mobilePhone
                unlockOpenAccountPwd.mobilePhone = w?.mobilePhone

                // An empty phone in this response triggers the user-info request as a second
                // source.
                if (!TextUtils.isEmpty(w?.mobilePhone)){
                    phoneNumEt.setText(Util.replaceCharInStr(w?.mobilePhone, 3, 4, '*'))
                    phoneNumEt.isEnabled = false
                }else{
                    userInfo()
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                // On a network error, a phone stored by an earlier successful lookup is reused; if
                // none is stored, user-info is tried.
                val userPreferences= SpManager.getInstance().getUserPreferences()
                val bankPhoneNum = userPreferences.bankPhoneNum
                if (!TextUtils.isEmpty(bankPhoneNum)){
                    unlockOpenAccountPwd.mobilePhone = bankPhoneNum
                    phoneNumEt.setText(Util.replaceCharInStr(bankPhoneNum, 3, 4, '*'))
                    phoneNumEt.isEnabled = false
                }else{
                    userInfo()
                }
            }
        })
    }

    /**
     * 请求用户信息 获取银行预留手机号
     */
    private fun userInfo() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqUserInfo(ReqUserIdBean(SpManager.getInstance().userPreferences.customerId), object : WebDataSubscriber<RespUserInfoBean>() {
            override fun onSuccess(t: ResponseBean?, resp: RespUserInfoBean?) {
                dismissNetworkDialog()
                //保存用户信息
                UserInfoHelper.saveUserInfo(resp)

                // This path neither checks the phone for emptiness nor writes bankPhoneNum itself,
                // so sendPhoneCode sees a phone from here only if saveUserInfo stores one.
                unlockOpenAccountPwd.mobilePhone = resp?.bank_telphone
                phoneNumEt.setText(Util.replaceCharInStr(resp?.bank_telphone, 3, 4, '*'))
                phoneNumEt.isEnabled = false
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                // On error nothing is filled, and the phone field is left as it was.
                dismissNetworkDialog()
            }
        })
    }
    //////////////////////////////////////////////////////////服务器控件回调//////////////////////////////////////////////////////////////////////////

    /**
     * 获取动态密钥
     */
    private fun guardRandomNew() {
        // The field is disabled first so that no password can be typed against a stale random
        // while the new one is pending.
        accountOldPwdEt.isEnabled = false
        // This activity is registered as the receiver, so getRandomNum reports back through
        // getRandomNumSuccess or getRandomNumError.
        CallBackUtils.setRandomNumCallback(this)
        PublicConnector.getRandomNum(this)
    }
    override fun getRandomNumSuccess(respPassGuardRandom: RespPassGuardRandom) {
        // The !! throws if the response has no randJnlNo, before the field is ever enabled.
        unlockOpenAccountPwd.randJnlNo = respPassGuardRandom.randJnlNo!!
        unlockOpenAccountPwd.random = respPassGuardRandom.random
        Util.setConf(accountOldPwdEt, respPassGuardRandom.random)
        accountOldPwdEt.visibility = View.VISIBLE
        accountOldPwdEt.isEnabled = true
    }

    override fun getRandomNumError() {
        accountOldPwdEt.isEnabled = false
    }

    /**
     * 服务器返回的messageTaskId，用于短信验证码校验
     */
    override fun getBankCodeId(codeId: String) {
        // This arrives only after sendPhoneCode registers this activity through
        // CallBackUtils.setCallBack, and commit refuses to send while it is empty.
        unlockOpenAccountPwd.messageTaskId = codeId
    }
    //////////////////////////////////////////////////////////事件监听//////////////////////////////////////////////////////////////////////////
    fun commit(view: View) {
        // Checks run in order: empty code, code shorter than 6 (longer codes pass), missing
        // messageTaskId, then output3 not equal to 6. For example, "12345" stops at the second
        // check with the format toast.
        val code = codeEt.text.toString()
        if (TextUtils.isEmpty(code)) {
            toastShort("验证码不能为空")
            return
        } else if (code.length < 6) {
            toastShort("验证码格式不正确")
            return
        }
        if (TextUtils.isEmpty(unlockOpenAccountPwd.messageTaskId)) {
            toastShort("请先获取验证码")
            return
        }

        if (accountOldPwdEt.output3 != 6) {
            toastShort("密码长度不是6位数")
            return
        }
        // messageCode and pwdResult are written only after every check passes, so a rejected
        // commit leaves the earlier values in the request.
        unlockOpenAccountPwd.messageCode = code
        unlockOpenAccountPwd.pwdResult = accountOldPwdEt.output1

        unlockPwd()
    }

    /**
     * 解锁账户密码
     */
    private fun unlockPwd() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqUnlockOpenAccountPwd(unlockOpenAccountPwd, object : WebDataSubscriber<RespChannelMsg>() {
            override fun onSuccess(t: ResponseBean?, w: RespChannelMsg?) {
                dismissNetworkDialog()
                // Only the exact code "DS00000" counts as success, after which the screen closes
                // 1500 ms later.
                if (w?.code == "DS00000") {
                    toastShort("解锁成功")
                    delayedFinish(1500)
                } else {
                    toastShort(w?.message)
                    // Any other code shows the server message and fetches a fresh random, which
                    // keeps the password field disabled until it arrives.
                    guardRandomNew()
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort("${e?.errorMessage}")
                guardRandomNew()
            }
        })
    }

    /**
     * 银行短信验证码
     */
    fun sendPhoneCode(view: View) {
        val userPreferences= SpManager.getInstance().getUserPreferences()
        val phoneNumber = userPreferences.bankPhoneNum
        // The check uses the preference value, so sending fails with the format toast until a
        // lookup has stored a valid phone.
        if (!Util.isPhone(phoneNumber)) {
            toastShort("手机号格式不正确")
            return
        }
        // Stopping the old timer keeps two countdowns from driving the same button when the user
        // resends.
        if (timeC != null) {
            timeC!!.destroyTimer()
        }
        // The countdown runs 60000 ms in 1000 ms ticks, which gives 60 one-second steps.
        timeC = TimeCount(60000, 1000)
        timeC!!.setPhoneCodeBtn(view as TextView)
        timeC!!.start()
        CallBackUtils.setCallBack(this)
        // The callback registered just before this call is the one that receives the
        // messageTaskId.
        PublicConnector.sendBankPhoneCode(this, phoneNumber, "P02", timeC!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the countdown here keeps it from running on after the activity is gone.
        if (timeC != null) {
            timeC!!.destroyTimer()
        }
    }
}
