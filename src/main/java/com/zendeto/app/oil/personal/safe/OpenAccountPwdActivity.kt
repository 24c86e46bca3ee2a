/*
 * Lets the user change a six-digit transaction password, entered through PassGuardEdit fields and
 * confirmed by an SMS code. onCreate hides the three password fields, loads the bank phone number
 * and asks for two security random numbers. getRandomNumSuccess uses the isOldRandom and
 * isNewRandom flags to set up and reveal the old or new fields. sendPhoneCode asks for the SMS,
 * and the task id it returns through getBankCodeId is written into modifyOpenAccountPwd. commit
 * checks the inputs, copies the encrypted outputs into that same request object and submits it.
 */
package com.zendeto.app.oil.personal.safe

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.cmbc.passguard.PassGuardEdit

import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.data.rec.RespChannelMsg
import com.zendeto.app.oil.data.rec.RespIIAccountDetail
import com.zendeto.app.oil.data.rec.RespPassGuardRandom
import com.zendeto.app.oil.data.req.ReqModifyOpenAccountPwd
import com.zendeto.app.oil.data.req.UserIdBean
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
import com.cfca.mobile.sipcryptor.CodeException

import kotlinx.android.synthetic.main.activity_open_account_pwd.*

/**
 * 修改交易密码
 */
class OpenAccountPwdActivity: BaseActivity(), BankCodeCallback, RandomNumCallback {
    // Nothing is done on failure, so any password field not yet set up in getRandomNumSuccess
    // stays invisible.
    override fun getRandomNumError() {

    }

    // Receives the SMS task id after sendPhoneCode registers this activity with
    // CallBackUtils.setCallBack; commit refuses to submit while it is empty.
    override fun getBankCodeId(codeId: String) {
        modifyOpenAccountPwd.messageTaskId = codeId
    }

    // One request object holds the whole flow: the random callbacks, getBankCodeId and commit each
    // write their part into it before it is submitted.
    val modifyOpenAccountPwd = ReqModifyOpenAccountPwd(SpManager.getInstance().userPreferences.customerId)

    // Drives the countdown on the send-code button; it is replaced on each send and destroyed in
    // onDestroy.
    private var timeC: TimeCount? = null
    // Marks which random-number request is still waiting, so getRandomNumSuccess knows which
    // fields to set up.
    var isNewRandom = false
    var isOldRandom = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_account_pwd)
        setCommTitle("修改交易密码")
        // These fields are made visible only in getRandomNumSuccess, after Util.setConf has given
        // them a random.
        findViewById<PassGuardEdit>(R.id.accountOldPwdEt).visibility = View.INVISIBLE
        findViewById<PassGuardEdit>(R.id.accountNewPwdEt1).visibility = View.INVISIBLE
        findViewById<PassGuardEdit>(R.id.accountNewPwdEt2).visibility = View.INVISIBLE

        reqAccountDetail()
        guardRandomOld()
        guardRandomNew()
    }

    // Loads the bank phone number that commit and sendPhoneCode later read from preferences, and
    // shows it masked in a field that is then disabled.
    private fun reqAccountDetail() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqIIAccountDetail(UserIdBean(), object : WebDataSubscriber<RespIIAccountDetail>() {
            override fun onSuccess(baseBean: ResponseBean?, t: RespIIAccountDetail?) {
                dismissNetworkDialog()
                // This is written before the empty check, so an empty or null number from the
                // server replaces the cached one.
                SpManager.getInstance().userPreferences.bankPhoneNum = t?.mobilePhone
                if (!TextUtils.isEmpty(t?.mobilePhone)) {
                    phoneNumEt.setText(Util.replaceCharInStr(t?.mobilePhone, 3, 4, '*'))
                    phoneNumEt.isEnabled = false
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                // If the request fails, the number cached from an earlier success is shown
                // instead, when there is one.
                var bankPhoneNum = SpManager.getInstance().userPreferences.bankPhoneNum
                if (!TextUtils.isEmpty(bankPhoneNum)) {
                    phoneNumEt.setText(Util.replaceCharInStr(bankPhoneNum, 3, 4, '*'))
                    phoneNumEt.isEnabled = false
                }
            }
        })
    }

    /**
     * 获取安全随机数
     */
    private fun guardRandomOld() {
        isOldRandom = true
        CallBackUtils.setRandomNumCallback(this)
        PublicConnector.getRandomNum(this)
    }

    /**
     * 获取安全随机数
     */
    private fun guardRandomNew() {
        isNewRandom = true
        CallBackUtils.setRandomNumCallback(this)
        PublicConnector.getRandomNum(this)
    }

    /**
     * 获取随机数成功
     */
    override fun getRandomNumSuccess(respPassGuardRandom: RespPassGuardRandom) {
        // Each branch clears its own flag, so a later success does not set up the same fields
        // again.
        if (isOldRandom) {
            // The !! throws if the response has no randJnlNo.
            modifyOpenAccountPwd.oldRandJnlNo = respPassGuardRandom.randJnlNo!!
            modifyOpenAccountPwd.oldRandom = respPassGuardRandom.random
            Util.setConf(accountOldPwdEt, respPassGuardRandom.random)
            accountOldPwdEt.visibility = View.VISIBLE
            isOldRandom = false
        }

        if (isNewRandom) {
            modifyOpenAccountPwd.newRandJnlNo = respPassGuardRandom.randJnlNo!!
            modifyOpenAccountPwd.newRandom = respPassGuardRandom.random
            Util.setConf(accountNewPwdEt1, respPassGuardRandom.random)
            Util.setConf(accountNewPwdEt2, respPassGuardRandom.random)
            accountNewPwdEt1.visibility = View.VISIBLE
            accountNewPwdEt2.visibility = View.VISIBLE
            isNewRandom = false
        }
    }

    // The checks run in order, and the first one that fails shows its toast and stops the submit.
    // The SMS code must be at least 6 characters long. The toasts treat output3 as the entered
    // password length, which must be exactly 6.
    @Throws(CodeException::class)
    fun commit(view: View) {
        val bankPhoneNum = SpManager.getInstance().userPreferences.bankPhoneNum
        val pwdCode = codeEt.text.toString()
        if (!Util.isPhone(bankPhoneNum)) {
            toastShort("手机号格式不正确")
            return
        } else if (TextUtils.isEmpty(pwdCode)) {
            toastShort("验证码不能为空")
            return
        } else if (pwdCode.length < 6) {
            toastShort("验证码格式不正确")
            return

        } else if (TextUtils.isEmpty(modifyOpenAccountPwd.messageTaskId)) {
            toastShort("请先获取验证码")
            return
        } else if (accountOldPwdEt.output3.toInt() != 6) {
            toastShort("原密码长度不是6位数")
            return
        } else if (accountNewPwdEt1.output3.toInt() != 6 || accountNewPwdEt2.output3.toInt() != 6) {
            toastShort("密码长度不是6位数")
            return
        } else if (!accountNewPwdEt1.inputEqualsWith(accountNewPwdEt2)) {
            toastShort("两次密码不一致")
            return
        }
        modifyOpenAccountPwd.messageCode = pwdCode
        modifyOpenAccountPwd.oldPwdResult =  accountOldPwdEt.output1
        modifyOpenAccountPwd.newPwdResult =  accountNewPwdEt1.output1
        // The confirmation takes the first new field's output, since inputEqualsWith has already
        // shown that the two new fields match.
        modifyOpenAccountPwd.newPwdResultConfirm =  modifyOpenAccountPwd.newPwdResult

        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqModifyOpenAccountPwd(modifyOpenAccountPwd, object : WebDataSubscriber<RespChannelMsg>() {
            override fun onSuccess(baseBean: ResponseBean?, t: RespChannelMsg?) {
                dismissNetworkDialog()
                // Only the code "DS00000" counts as success, and the screen then closes after 1500
                // ms. A null response or any other code shows the server message instead.
                if (t?.code.equals("DS00000")) {
                    toastShort("交易密码修改成功")
                    delayedFinish(1500)

                } else {
                    toastShort(t?.message)
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage);
            }

        })
    }

    // Needs a valid cached bank phone number. It starts a 60000 ms countdown that ticks every 1000
    // ms. The old timer is destroyed first so that two countdowns never drive the same button.
    fun sendPhoneCode(view: View) {
        val bankPhoneNum = SpManager.getInstance().userPreferences.bankPhoneNum
        if (!Util.isPhone(bankPhoneNum)) {
            toastShort("手机号格式不正确")
            return
        }
        timeC?.destroyTimer()
        timeC = TimeCount(60000, 1000)
        timeC?.setPhoneCodeBtn(view as TextView)
        timeC?.start()
        // Registers this activity so that getBankCodeId receives the task id from
        // sendBankPhoneCode.
        CallBackUtils.setCallBack(this)
        PublicConnector.sendBankPhoneCode(this, bankPhoneNum, "P01", timeC!!)
    }

    // Stops the countdown so that it does not keep updating a button on a destroyed activity.
    override fun onDestroy() {
        super.onDestroy()
        timeC?.destroyTimer()
    }
}
