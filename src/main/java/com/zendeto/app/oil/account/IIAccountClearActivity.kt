/*
 * Runs the account-closing verification screen. It fetches a random factor that sets up the
 * password field and sends an SMS code to the stored bank phone number. On submit it posts the
 * code and the password result as a pre-check. The shared reqClearIIAccountPre collects fields
 * from three places: randJnlNo/random from the random-factor callback, messageTaskId from the SMS
 * callback, and messageCode/pwdResult at submit. So commit can only get past its checks after both
 * callbacks have run. A pre-check status of "93" starts the second, closing request; other results
 * finish the screen, redirect, or reset the password field.
 */
package com.zendeto.app.oil.account

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.data.rec.RespClearIIAccount
import com.zendeto.app.oil.data.rec.RespIIAccountDetailPre
import com.zendeto.app.oil.data.rec.RespPassGuardRandom
import com.zendeto.app.oil.data.req.ReqClearIIAccountPre
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.app.oil.personal.safe.accountpwd.UnlockCodeAccountPwdActivity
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
import kotlinx.android.synthetic.main.activity_iiaccount_clear.*

/**
 * 标    题：销户-短信验证码页面
 * 流    程：销户（1.获取短信验证码  2.点击确定注销账户）
 */
class IIAccountClearActivity : BaseActivity(), BankCodeCallback, RandomNumCallback {
    // One request object is reused across attempts, so a retry keeps the earlier messageTaskId and
    // random factor fields until a callback overwrites them.
    private val reqClearIIAccountPre: ReqClearIIAccountPre = ReqClearIIAccountPre()
    // Stays null until the first SMS send; it is replaced on each send and stopped in onDestroy.
    private var timeC: TimeCount? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iiaccount_clear)
        setCommTitle("销户")
        // The password field stays hidden and disabled until getRandomNumSuccess sets it up with a
        // random factor.
        accountOldPwdEt.visibility = View.INVISIBLE
        accountOldPwdEt.isEnabled = false
        val userPreferences = SpManager.getInstance().userPreferences
        val bankPhoneNum = userPreferences.bankPhoneNum
        if (!TextUtils.isEmpty(bankPhoneNum)) {
            // The number is shown masked with '*' and locked; sendPhoneCode reads the stored
            // value, not this field's text.
            phoneNumEt.setText(Util.replaceCharInStr(bankPhoneNum, 3, 4, '*'))
            phoneNumEt.isEnabled = false
        }
        guardRandomNew()
    }

    // 请求 随机因子
    private fun guardRandomNew() {
        // The field is disabled while a new factor is pending, and this activity is registered as
        // the receiver before the request goes out.
        accountOldPwdEt.isEnabled = false
        CallBackUtils.setRandomNumCallback(this)
        PublicConnector.getRandomNum(this)
    }

    /*** 请求 随机因子 的回调 */
    override fun getRandomNumSuccess(respPassGuardRandom: RespPassGuardRandom) {
        // The !! throws if the response has no randJnlNo; the same random is stored in the request
        // and used to set up the field, so the later pwdResult pairs with it.
        reqClearIIAccountPre.randJnlNo = respPassGuardRandom.randJnlNo!!
        reqClearIIAccountPre.random = respPassGuardRandom.random
        Util.setConf(accountOldPwdEt, respPassGuardRandom.random)
        accountOldPwdEt.visibility = View.VISIBLE
        accountOldPwdEt.isEnabled = true
    }

    override fun getRandomNumError() {
        // The field stays unusable here; a new factor is only requested again after a failed
        // pre-check.
        accountOldPwdEt.isEnabled = false
    }

    // 销户接口
    fun clearIIAccount() {
        showNetworkDialog()
        // This is the second step, reached only from status "93" of the pre-check in commit.
        RetrofitClientProxy.getInstance().reqClearIIAccount(UserIdBean(), object : WebDataSubscriber<RespClearIIAccount>() {
            override fun onSuccess(t: ResponseBean?, w: RespClearIIAccount?) {
                dismissNetworkDialog()
                if (w?.code == "DS00000") {
                    // 刷新 实名认证状态
                    val userPreferences = SpManager.getInstance().userPreferences
                    // This sets the same "3" value as the "00" branch of commit.
                    userPreferences.realNameStatus = "3"
                    // 去销户成功页面
                    startActivity(IIAccountClearSuccessActivity::class.java)
                    // 结束除首页外的所有页面
                    removeAllActivityExclude("HomeFragmentActivity")
                    // 结束 销户验证码页面
                    finish()
                } else if (w?.code == "DS03I09") {
                    // DS03I09 is handled the same way here and in commit: "skip" finishes the
                    // screen, while the other button opens the unlock screen and leaves this one
                    // open.
                    dialogHelper.alert("交易密码锁定", "" + w?.message, "跳过", DialogInterface.OnClickListener { di, i ->
                        di?.dismiss()
                        finish()
                    }, "找回密码", DialogInterface.OnClickListener { di, i ->
                        di?.dismiss()
                        startActivity(UnlockCodeAccountPwdActivity::class.java)
                    })
                } else {
                    toastShort(w?.message)
                    // Any other code shows its message and then calls delayedFinish(2000).
                    delayedFinish(2000)
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                // On a network error the screen stays open, so the user can submit again.
                toastShort(e?.errorMessage)
            }

        })
    }

    // 点击注销按钮
    fun commit(view: View) {
        // Checks run in order (empty code, code shorter than 6, no SMS task id, output3 not 6),
        // and the first failure shows a toast and returns; for example "12345" passes the empty
        // check but fails the length check.
        val code = codeEt.text.toString()
        if (TextUtils.isEmpty(code)) {
            toastShort("验证码不能为空")
            return
        }
        if (code.length < 6) {
            toastShort("验证码格式不正确")
            return
        }
        // messageTaskId is only set by getBankCodeId, so sendPhoneCode must have run and its
        // callback must have arrived first.
        if (TextUtils.isEmpty(reqClearIIAccountPre.messageTaskId)) {
            toastShort("请先获取验证码")
            return
        }
        if (accountOldPwdEt.output3 != 6) {
            toastShort("密码长度不是6位数")
            return
        }
        reqClearIIAccountPre.messageCode = code
        reqClearIIAccountPre.pwdResult = accountOldPwdEt.output1
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqClearIIAccountPre(reqClearIIAccountPre, object : WebDataSubscriber<RespIIAccountDetailPre>() {
            override fun onSuccess(t: ResponseBean?, w: RespIIAccountDetailPre?) {
                dismissNetworkDialog()
                // YR00003 and DS03I09 are checked before status and return early, so status is
                // ignored for those codes.
                if (w?.code == "YR00003") {
                    dialogHelper.alert("销户提醒", w?.message, "", null, "确定", DialogInterface.OnClickListener { dia, i ->
                        dia.dismiss()
                        this@IIAccountClearActivity.finish()
                    })
                    return
                }
                if (w?.code == "DS03I09") {
                    dialogHelper.alert("交易密码锁定", "" + w?.message, "跳过", DialogInterface.OnClickListener { di, i ->
                        di?.dismiss()
                        finish()
                    }, "找回密码", DialogInterface.OnClickListener { di, i ->
                        di?.dismiss()
                        startActivity(UnlockCodeAccountPwdActivity::class.java)
                    })
                    return
                }

                // A null response gives a null status and falls into the else branch.
                when (w?.status) {
//                     00 销户成功
                    "00" -> {
                        startActivity(IIAccountClearSuccessActivity::class.java)
                        // 刷新 实名认证状态
                        val userPreferences = SpManager.getInstance().userPreferences
                        userPreferences.realNameStatus = "3"
                        // 结束除首页外的所有页面
                        removeAllActivityExclude("HomeFragmentActivity")
                        // 结束 销户验证码页面
                        finish()
                    }
//                     91  销户进行中
                    "91" -> {
                        startActivity(IIAccountClearingActivity::class.java)
                        finish()
                    }
//                     92 您的加油卡账户还有余额暂时不能操作您可以消费完余额或退款后再进行销户
                    "92" -> {
                        dialogHelper.alert("销户提醒", "您的加油卡账户还有余额暂时不能操作" + "您可以消费完余额或退款后再进行销户", "", null, "确定", DialogInterface.OnClickListener { di, i ->
                            di.dismiss()
                            this@IIAccountClearActivity.finish()
                        })
                    }
//                     93 可以进行销户
                    "93" -> {
                        clearIIAccount()
                    }
                    else -> {
                        toastShort(w?.message)
                        // The field is set up again with a fresh random factor, so the user has to
                        // re-enter the password.
                        guardRandomNew()
                    }
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort("" + e?.errorMessage)
                // As on a rejected status, a request error also fetches a new random factor before
                // the next try.
                guardRandomNew()
            }
        })
    }

    // 发送短信验证码
    fun sendPhoneCode(view: View) {
        val userPreferences = SpManager.getInstance().userPreferences
        val bankPhoneNum = userPreferences.bankPhoneNum
        // This validates the stored number, not what phoneNumEt shows.
        if (!Util.isPhone(bankPhoneNum)) {
            toastShort("手机号格式不正确")
            return
        }
        // The previous timer is destroyed before it is replaced, so repeated taps do not leave two
        // timers driving the button.
        timeC?.destroyTimer()
        // The arguments are 60 * 1000 = 60000 and a step of 1000.
        timeC = TimeCount((60 * 1000).toLong(), 1000)
        timeC?.setPhoneCodeBtn(view as TextView)
        timeC?.start()
        // This registers for getBankCodeId before sending; "C04" is passed through unchanged.
        CallBackUtils.setCallBack(this)
        PublicConnector.sendBankPhoneCode(this, bankPhoneNum, "C04", timeC!!)
    }

    // 获取验证码流水任务号
    override fun getBankCodeId(codeId: String) {
        // This is the value commit's third check requires.
        reqClearIIAccountPre.messageTaskId = codeId
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it no longer drives the button after the screen is destroyed.
        timeC?.destroyTimer()
    }
}
