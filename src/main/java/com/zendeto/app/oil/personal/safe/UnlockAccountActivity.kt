/*
 * Drives an account-unlock screen: on start it loads the account's masked card number and the bank
 * phone, fetches a random value that sets up the password field, and starts a card-recognition
 * engine. Several callbacks fill one shared request, unlockOpenAccountPwd. The phone comes from
 * the detail or user-info lookup, randJnlNo and random come from the random-number callback, and
 * messageTaskId comes from the SMS-code callback. commit() then adds the code, password output and
 * card number before unlockAcc() sends the request. A failed unlock refreshes the random value and
 * clears the code, and one response code opens card entry with camera scanning.
 */
package com.zendeto.app.oil.personal.safe

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.ZOcrActivity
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
import com.zendeto.framework.app.util.PermissionUtils
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.callback.BankCodeCallback
import com.zendeto.framework.callback.CallBackUtils
import com.zendeto.framework.callback.RandomNumCallback
import com.zendeto.framework.sharedpreferences.SpManager
import com.idcard.TFieldID
import com.idcard.TParam
import com.idcard.TRECAPI
import com.idcard.TRECAPIImpl
import com.idcard.TStatus
import com.idcard.TengineID
import com.evrozo.ocr.scanner.engine.InfoCollection

import kotlinx.android.synthetic.main.activity_unlock_account.*

import java.io.Serializable

/**
 * Registers itself through CallBackUtils so that PublicConnector results come back through
 * getBankCodeId, getRandomNumSuccess and getRandomNumError.
 */
class UnlockAccountActivity : BaseActivity(), BankCodeCallback, RandomNumCallback {

    /**
     * Request code used in startActivityForResult when the scanner screen is launched.
     */
    private val REQUEST_BANK_SCAN = 12
    private val TimeKey = ""
    /**
     * Countdown for the send-code button. It is null until the first code request, is replaced on
     * each request, and is stopped after a failed unlock and in onDestroy.
     */
    private var timeC: TimeCount ?= null
    /**
     * Built once, using the customer id stored at construction. Every callback writes into this
     * same instance, so values from earlier attempts stay until they are overwritten.
     */
    private val unlockOpenAccountPwd = ReqUnlockAccountPwd(SpManager.getInstance().userPreferences.customerId)
    /**
     * One engine instance is used by initEngine, passed to the scanner in startBankScan, and
     * released in onDestroy.
     */
    private val engineDemo = TRECAPIImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unlock_account)
        setCommTitle("解锁账户")
        // Stays hidden and disabled until getRandomNumSuccess has configured the field with the
        // server random.
        accountOldPwdEt.visibility = View.INVISIBLE
        accountOldPwdEt.isEnabled = false
        reqAccountDetail()
        guardRandomNew()
        // The scan starts only when isCameraPermission returns true.
        ocrPhotoIv.setOnClickListener({
            if (PermissionUtils.isCameraPermission(this@UnlockAccountActivity, 1211)) {
                startBankScan()
            }
        })
        initEngine()
        // The detail request is asynchronous, so the card field is disabled here, before the
        // masked number arrives.
        uiNormal()
    }

    /**
     * Default mode: the card field shows the server's masked number, is read-only and has no scan
     * button.
     */
    private fun uiNormal() {
        supportBankLayout.visibility = View.GONE
        ocrPhotoIv.visibility = View.GONE
        bankCardNumEt.isEnabled = false
    }

    /**
     * Used after response code DS02067: clears the masked number so the user can type or scan a
     * card, which commit then sends as accountNo.
     */
    private fun uiChangeBankCard() {
        supportBankLayout.visibility = View.VISIBLE
        ocrPhotoIv.visibility = View.VISIBLE
        bankCardNumEt.setText("")
        bankCardNumEt.isEnabled = true
    }

    /**
     * Selects the bank-card engine and passes the engine and its id to ZOcrActivity as extras,
     * with MODE set to 1.
     */
    private fun startBankScan() {
        engineDemo.TR_SetSupportEngine(TengineID.TIDBANK)
        val intent = Intent(this, ZOcrActivity::class.java)
        intent.putExtra(TRECAPI::class.java.simpleName, engineDemo as Serializable)
        intent.putExtra(TengineID::class.java.simpleName, TengineID.TIDBANK as Serializable)
        intent.putExtra("MODE", 1)
        engineDemo.TR_SetParam(TParam.T_SET_RECMODE, 0)
        startActivityForResult(intent, REQUEST_BANK_SCAN)
    }

    /**
     * 初始化银行卡识别引擎
     */
    private fun initEngine() {
        engineDemo.TR_GetEngineTimeKey()
        val status = engineDemo.TR_StartUP(this, TimeKey)
        // Only the time-out and failure statuses are reported; any other status passes silently.
        if (status == TStatus.TR_TIME_OUT) {
            toastShort("引擎过期")
        } else if (status == TStatus.TR_FAIL) {
            toastShort("引擎初始化失败")
        }
    }

    /**
     * Results without an Intent are ignored. resultCode 0 is reported as a cancel, and a bank-scan
     * success fills the card field with the recognized number.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (resultCode == 0) {
            toastShort("取消操作")
            //扫描后返回值处理
        } else if (resultCode == ZOcrActivity.RESULT_SCAN_BANK_OK) {
            val bundle = data.extras
            // Throws if the scanner returns no extras or an "info" value of another type.
            val tempInfo = bundle!!.getSerializable("info") as InfoCollection
            val bankcard = tempInfo.getFieldString(TFieldID.TBANK_NUM)
            bankCardNumEt.setText(Util.trimAll(bankcard))
            bankCardNumEt.setSelection(bankCardNumEt.text.length)
        }
    }

    /**
     * 查询用户信息，默认显示卡号及手机号
     */
    private fun reqAccountDetail() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqIIAccountDetail(UserIdBean(),
                object: WebDataSubscriber<RespIIAccountDetail>() {
                    override fun onSuccess(responseBean: ResponseBean?, resp: RespIIAccountDetail?) {
                        dismissNetworkDialog()
                        // The phone is cached in preferences. sendPhoneCode validates this cached
                        // value, and onError falls back to it.
                        SpManager.getInstance().userPreferences.bankPhoneNum = resp?.mobilePhone
                        unlockOpenAccountPwd.mobilePhone = resp?.mobilePhone
                        // After masking, the number contains '*', so commit sends an empty
                        // accountNo unless the user enters a new card.
                        bankCardNumEt.setText(Util.formatBankCardNum(Util.replaceCharInStr(resp?.tAcNo, 0, 4, '*')))
                        // If the detail has no phone, the bank_telphone from userInfo is used
                        // instead.
                        if (!TextUtils.isEmpty(resp?.mobilePhone)) {
                            phoneNumEt.setText(Util.replaceCharInStr(resp?.mobilePhone, 3, 4, '*'))
                            phoneNumEt.isEnabled = false
                        } else {
                            userInfo()
                        }
                    }

                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        dismissNetworkDialog()
                        // Uses the phone cached by an earlier success; if there is none, it asks
                        // userInfo.
                        var bankPhoneNum: String? = SpManager.getInstance().userPreferences.bankPhoneNum
                        if (!TextUtils.isEmpty(bankPhoneNum)) {
                            unlockOpenAccountPwd.mobilePhone = bankPhoneNum
                            phoneNumEt.setText(Util.replaceCharInStr(bankPhoneNum, 3, 4, '*'))
                            phoneNumEt.isEnabled = false
                        } else {
                            userInfo()
                        }
                    }

                })
    }

    /**
     * 查询用户个人信息
     */
    private fun userInfo() {
        showNetworkDialog()
        val instance = RetrofitClientProxy.getInstance()
        var customerId = SpManager.getInstance().userPreferences.customerId
        instance.reqUserInfo(ReqUserIdBean(customerId),
                object: WebDataSubscriber<RespUserInfoBean>() {
                    override fun onSuccess(responseBean: ResponseBean?, resp: RespUserInfoBean?) {
                        dismissNetworkDialog()
                        // Saves the profile and uses its bank_telphone both as the request phone
                        // and, masked, as the read-only field text.
                        UserInfoHelper.saveUserInfo(resp)
                        unlockOpenAccountPwd.mobilePhone = resp?.bank_telphone
                        phoneNumEt.setText(Util.replaceCharInStr(resp?.bank_telphone, 3, 4, '*'))
                        phoneNumEt.isEnabled = false
                    }

                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        // On failure only the dialog closes, so the phone field stays editable and
                        // the request phone is left unset.
                        dismissNetworkDialog()
                    }

                })
    }

    /**
     * Disables password entry while a new random is fetched. It is called again after every failed
     * unlock so that the next attempt carries a fresh random and journal number.
     */
    private fun guardRandomNew() {
        accountOldPwdEt.isEnabled = false
        CallBackUtils.setRandomNumCallback(this)
        PublicConnector.getRandomNum(this)
    }

    override fun getRandomNumSuccess(respPassGuardRandom: RespPassGuardRandom) {
        // Throws if the response lacks randJnlNo.
        unlockOpenAccountPwd.randJnlNo = respPassGuardRandom.randJnlNo!!
        unlockOpenAccountPwd.random= respPassGuardRandom.random
        // The password field is configured with the random before it is shown and enabled.
        Util.setConf(accountOldPwdEt, respPassGuardRandom.random)
        accountOldPwdEt.visibility = View.VISIBLE
        accountOldPwdEt.isEnabled = true
    }

    override fun getRandomNumError() {
        accountOldPwdEt.isEnabled = false
    }

    /**
     * Checks run in this order: a non-empty code, a code of at least 6 characters, a messageTaskId
     * already delivered by getBankCodeId, and a password output3 of 6. For example, the code
     * "12345" stops at the length check.
     */
    fun commit(view: View) {
        val verificationCode = codeEt.text.toString()
        if (TextUtils.isEmpty(verificationCode)) {
            toastShort("验证码不能为空")
            return
        }
        if (verificationCode.length < 6) {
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
        var bankcard = Util.trimAll(bankCardNumEt.text.toString())
        // A card number is required only while the field is enabled, which happens after
        // uiChangeBankCard.
        if (bankCardNumEt.isEnabled && TextUtils.isEmpty(bankcard)) {
            toastShort("请填写银行卡号")
            return
        }
        // A value that still contains '*' is the masked server number and is sent as an empty
        // accountNo. A typed or scanned number is sent as it is.
        if (!TextUtils.isEmpty(bankcard) && !bankcard.contains("*")) {
            unlockOpenAccountPwd.accountNo = bankcard
        } else {
            unlockOpenAccountPwd.accountNo = ""
        }
        unlockOpenAccountPwd.messageCode = verificationCode
        // output1 of the password field is sent as pwdResult.
        unlockOpenAccountPwd.pwdResult = accountOldPwdEt.output1
        unlockAcc()
    }

    private fun unlockAcc() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqUnlockOpenAccount(unlockOpenAccountPwd,
                object: WebDataSubscriber<RespChannelMsg>() {
                    override fun onSuccess(responseBean: ResponseBean?, resp: RespChannelMsg?) {
                        dismissNetworkDialog()
                        // On this code the account is marked unlocked in preferences and the
                        // screen closes after 1500 ms.
                        if (resp?.code == "DS00000") {
                            SpManager.getInstance().userPreferences.iiAccountLock= "0"
                            toastShort("解锁成功")
                            delayedFinish(1500)
                        } else {
                            // Every other code shows the server message. It also refreshes the
                            // random, stops the countdown and clears the code, so the user must
                            // request a new code.
                            if (resp?.code == "DS02067") {
                                uiChangeBankCard()
                            }
                            toastShort(resp?.message)
                            guardRandomNew()
                            timeC?.destroyTimer()
                            codeEt.setText("")
                        }
                    }

                    // Network or server errors get the same reset as a rejected unlock.
                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        dismissNetworkDialog()
                        toastShort("" + e?.errorMessage)
                        guardRandomNew()
                        timeC?.destroyTimer()
                        codeEt?.setText("")
                    }

                })
    }

    /**
     * 发送银行卡预留手机号验证码
     */
    fun sendPhoneCode(view: View) {
        val bankPhoneNum = SpManager.getInstance().userPreferences.bankPhoneNum
        // Validates the cached bank phone, not the masked text shown in the field.
        if (!Util.isPhone(bankPhoneNum)) {
            toastShort("手机号格式不正确")
            return
        }
        // Any running countdown is stopped before a new 60-second countdown that ticks every 1000
        // ms is attached to the tapped button.
        timeC?.destroyTimer()
        timeC = TimeCount(60 * 1000, 1000)
        timeC?.setPhoneCodeBtn(view as TextView)
        timeC?.start()
        // Registering before the send means getBankCodeId receives the task id that commit
        // requires.
        CallBackUtils.setCallBack(this)
        PublicConnector.sendBankPhoneCode(this, bankPhoneNum, "C05", timeC!!)
    }

    override fun getBankCodeId(codeId: String) {
        unlockOpenAccountPwd.messageTaskId = codeId
    }

    /**
     * Releases the engine and stops the countdown before the base class tears down.
     */
    override fun onDestroy() {
        engineDemo.TR_ClearUP()
        timeC?.destroyTimer()
        super.onDestroy()
    }
}
