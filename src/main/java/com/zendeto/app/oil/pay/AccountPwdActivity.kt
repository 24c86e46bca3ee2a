/*
 * Drives the last step of opening an electronic account, where the user enters a phone number, an
 * SMS code and a six-digit trade password typed twice into PassGuardEdit fields, and the step then
 * submits the ReqOpenAccount handed over by the previous screen. On creation the screen requests a
 * keyboard random value, and its callback configures both password fields and writes the random
 * into the request. Sending the SMS code stores a task id in the same request through
 * BankCodeCallback, and commit refuses to submit until that id exists. Every failed submit clears
 * the inputs and fetches a fresh random. The phone number is kept across pause and resume in
 * OpenAccountLocalData.
 */
package com.zendeto.app.oil.pay

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.cmbc.passguard.PassGuardEdit

import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.data.local.OpenAccountLocalData
import com.zendeto.app.oil.data.rec.RespOpenAccount
import com.zendeto.app.oil.data.rec.RespPassGuardRandom
import com.zendeto.app.oil.data.req.ReqOpenAccount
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

/**
 * 开通电子账户-设置交易密码
 */

class AccountPwdActivity : BaseActivity(), BankCodeCallback, RandomNumCallback {
    /**
     * Countdown for the SMS button. sendPhoneCode replaces it on each send, and it is destroyed on
     * clear and on destroy.
     */
    private var timeC: TimeCount? = null
    /**
     * Request shared by onCreate, the random and SMS callbacks and commit, each of which fills in
     * its own fields before submission.
     */
    lateinit var openAccount: ReqOpenAccount

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_pwd)
        setCommTitle("开通电子账户")
        // The first two progress steps are shown as complete and the third is highlighted as the
        // current one.
        findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.open_process_complete)
        findViewById<TextView>(R.id.tv1).setTextColor(Color.parseColor("#1CC48F"))
        findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.open_process_complete)
        findViewById<TextView>(R.id.tv2).setTextColor(Color.parseColor("#1CC48F"))
        findViewById<ImageView>(R.id.iv3).setImageResource(R.drawable.open_acc_progress_pass)
        findViewById<TextView>(R.id.tv3).setTextColor(Color.parseColor("#FE5535"))

        // The cast assumes the launching screen put a ReqOpenAccount under the "data" extra.
        openAccount = intent.getSerializableExtra("data") as ReqOpenAccount
        openAccount.userId = SpManager.getInstance().userPreferences.customerId

        // The random is requested at once so the password fields are configured before the user
        // types.
        guardRandom()
    }

    private fun setOpenAccountUiData() {
        // Runs from onResume to restore the phone number that onPause saved through
        // saveOpenAccountUiData.
        findViewById<EditText>(R.id.phoneNumEt).setText(OpenAccountLocalData.mobilePhone)
    }

    private fun saveOpenAccountUiData() {
        OpenAccountLocalData.mobilePhone = findViewById<EditText>(R.id.phoneNumEt).text.toString()
    }

    override fun onResume() {
        super.onResume()
        setOpenAccountUiData()
    }

    override fun onPause() {
        super.onPause()
        saveOpenAccountUiData()
    }

    fun guardRandom() {
        //初始化键盘随机密钥
        CallBackUtils.setRandomNumCallback(this)
        PublicConnector.getRandomNum(this)
    }

    override fun getRandomNumSuccess(respPassGuardRandom: RespPassGuardRandom) {
        val randJnlNo = respPassGuardRandom.randJnlNo
        // Both randJnlNo and random go into the request, and both password fields are configured
        // with the same random.
        openAccount.randJnlNo = randJnlNo!!
        openAccount.random = respPassGuardRandom.random
        Util.setConf(findViewById<PassGuardEdit>(R.id.accountPwdEt0), respPassGuardRandom.random)
        Util.setConf(findViewById<PassGuardEdit>(R.id.accountPwdEt1), respPassGuardRandom.random)
    }

    override fun getRandomNumError() {

    }

    /**
     * Empties messageTaskId so commit demands a new SMS code, and stops the countdown.
     */
    fun clearEditPwd() {
        findViewById<EditText>(R.id.codeEt).setText("")
        findViewById<PassGuardEdit>(R.id.accountPwdEt0).clear()
        findViewById<PassGuardEdit>(R.id.accountPwdEt1).clear()
        openAccount.messageTaskId = ""
        timeC?.destroyTimer()
    }

    @Throws(CodeException::class)
    fun commit(view: View) {
        // Checks run in order and the first failure shows a toast and returns. For example, code
        // "12345" is non-empty but shorter than 6, so it is rejected, while a longer code passes
        // this step.
        val mobileNo = findViewById<EditText>(R.id.phoneNumEt).text.toString()
        val code = findViewById<EditText>(R.id.codeEt).text.toString()
        if (!Util.isPhone(mobileNo)) {
            toastShort("手机号格式不正确")
            return
        }
        if (TextUtils.isEmpty(code)) {
            toastShort("验证码不能为空")
            return
        }
        if (code.length < 6) {
            toastShort("验证码格式不正确")
            return
        }
        // output3 of each field must equal 6, otherwise the length message is shown.
        if (findViewById<PassGuardEdit>(R.id.accountPwdEt0).output3 != 6) {
            toastShort("密码长度不是6位数")
            return
        }
        if (findViewById<PassGuardEdit>(R.id.accountPwdEt1).output3 != 6) {
            toastShort("密码长度不是6位数")
            return
        }
        if (!findViewById<PassGuardEdit>(R.id.accountPwdEt0).inputEqualsWith(findViewById<PassGuardEdit>(R.id.accountPwdEt1))) {
            toastShort("两次交易密码输入不一致")
            return
        }
        // The task id is checked last, after every input check has passed.
        if (TextUtils.isEmpty(openAccount.messageTaskId)) {
            toastShort("请先获取验证码")
            return
        }

        openAccount.messageCode = code
        openAccount.mobilePhone = mobileNo
        // Only the first field's output1 is sent, as both password and confirmation, because
        // equality of the two fields was checked above.
        openAccount.pwdResult = findViewById<PassGuardEdit>(R.id.accountPwdEt0).output1
        openAccount.pwdResultConfirm = openAccount.pwdResult

        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqOpenAccount(openAccount, object : WebDataSubscriber<RespOpenAccount>() {
            override fun onSuccess(t: ResponseBean?, response: RespOpenAccount?) {
                dismissNetworkDialog()
                // Any code other than "DS00000", including a null response, counts as failure:
                // inputs are cleared and a new random is fetched for the next attempt.
                if ("DS00000" != response?.code) {
                    toastShort(response?.message)
                    clearEditPwd()
                    guardRandom()
                    return
                }
                // Only "00", "01" and "02" lead anywhere. Any other status just leaves the screen
                // open after the dialog is dismissed.
                when (response.eAcNoStatus) {
                    "00" -> {
                        var noSensePayBank = SpManager.getInstance().userPreferences.noSensePayCheckBankCard
                        var noSensePayCar = SpManager.getInstance().userPreferences.noSensePayCheckCar
                        // Bank-card flag "1" is promoted to "2" both in preferences and locally.
                        // For example, bank "1" with car "2" becomes "2"/"2", so the dialog is
                        // shown.
                        if ("1" == noSensePayBank) {
                            SpManager.getInstance().userPreferences.noSensePayCheckBankCard = "2"
                            noSensePayBank = "2"
                        }
                        // With both flags "2" the user stays in this flow, and tapping the button
                        // removes the ID card and bank card screens and finishes this one.
                        // Otherwise the result screen opens.
                        if ("2" == noSensePayBank && "2" == noSensePayCar) {
                            dialogHelper.alert("温馨提示", "恭喜您开通无感支付！", "", null, "知道了",
                                    DialogInterface.OnClickListener { dialogInterface, i ->
                                        removeActivity("UserIdCardActivity")
                                        removeActivity("BankCardActivity")
                                        finish()
                                    })
                        } else {
                            var intent = Intent(this@AccountPwdActivity, OpenAccountResultActivity::class.java)
                            intent.putExtra("data", "电子账户开通成功")

                            intent.putExtra("code", "00")
                            intent.putExtra("ChannelJnlNo", response.channelJnlNo)
                            startActivity(intent)
                            // After the result screen starts, every activity except
                            // HomeFragmentActivity is removed.
                            removeAllActivityExclude("HomeFragmentActivity")
                        }
                    }

                    "01" -> {
                        // The failure status opens the result screen with code "01" and a message
                        // asking the user to try another bank card.
                        toastShort("开户失败,请换张银行卡尝试")
                        var intent = Intent(this@AccountPwdActivity, OpenAccountResultActivity::class.java)
                        intent.putExtra("data", "开户失败,请换张银行卡尝试")
                        intent.putExtra("code", "01")
                        intent.putExtra("ChannelJnlNo", response.channelJnlNo)
                        startActivity(intent)
                        removeAllActivityExclude("HomeFragmentActivity")
                    }

                    "02" -> {
                        // The pending-review status opens the result screen with code "02".
                        var intent = Intent(this@AccountPwdActivity, OpenAccountResultActivity::class.java)
                        intent.putExtra("data", "审核中")
                        intent.putExtra("code", "02")
                        intent.putExtra("ChannelJnlNo", response.channelJnlNo)
                        startActivity(intent)
                        removeAllActivityExclude("HomeFragmentActivity")
                    }
                    else -> {

                    }
                }
            }

            // Network errors get the same reset as a rejected response.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
                clearEditPwd()
                guardRandom()
            }
        })
    }

    fun sendPhoneCode(view: View) {
        val mobileNo = findViewById<EditText>(R.id.phoneNumEt).text.toString()
        if (!Util.isPhone(mobileNo)) {
            toastShort("手机号格式不正确")
            return
        }
        // Any running countdown is destroyed first, then a 60000 ms countdown with 1000 ms ticks
        // is bound to the tapped view.
        timeC?.destroyTimer()
        timeC = TimeCount((60 * 1000).toLong(), 1000)
        timeC?.setPhoneCodeBtn(view as TextView)
        timeC?.start()

        // Registering this class lets getBankCodeId receive the task id, and the timer is handed
        // to the request along with the phone number.
        CallBackUtils.setCallBack(this)
        PublicConnector.sendBankPhoneCode(this@AccountPwdActivity, mobileNo, "C01", timeC!!)
    }

    override fun getBankCodeId(codeId: String) {
        // Stores the id that commit requires before it will submit.
        openAccount.messageTaskId = codeId
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep running after the screen is gone.
        timeC?.destroyTimer()
    }
}
