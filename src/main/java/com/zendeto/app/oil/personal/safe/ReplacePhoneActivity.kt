/*
 * Drives a screen that replaces the bank-linked phone number. It shows the masked current number,
 * sends SMS codes to the old and new numbers, and submits both codes with a password typed on a
 * secure keyboard. A single ReqModifyBankPhoneNum is filled step by step: getRandomNumSuccess
 * writes randJnlNo and random, getBankCodeId writes the two message task ids, and commit writes
 * the codes, the new number and the password before sending. The activity registers itself with
 * CallBackUtils before each PublicConnector request, so the results come back through its callback
 * methods.
 */
package com.zendeto.app.oil.personal.safe

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.cmbc.passguard.PassGuardEdit

import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.data.rec.RespModifyBankCard
import com.zendeto.app.oil.data.rec.RespPassGuardRandom
import com.zendeto.app.oil.data.req.ReqModifyBankPhoneNum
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

/**
 * 更换手机号
 */

class ReplacePhoneActivity : BaseActivity(), BankCodeCallback, RandomNumCallback {
    /**
     * Empty, so a failed random-number request leaves the request's random fields as they already
     * were.
     */
    override fun getRandomNumError() {
    }


    /**
     * Kept so a second tap can stop the running countdown before a new one starts.
     */
    private var timeC: TimeCount? = null
    private var timeC2: TimeCount? = null
    /**
     * getBankCodeId reads these flags to decide which field receives a returned task id, and
     * clears each one after use.
     */
    private var isOldCode = false
    private var isNewCode = false


    /**
     * Built once per activity with the stored customer id and reused on every submit, so task ids
     * and random values carry over between attempts.
     */
    private val reqModifyBankPhoneNum: ReqModifyBankPhoneNum

    init {
        reqModifyBankPhoneNum =
                ReqModifyBankPhoneNum(SpManager.getInstance().userPreferences.customerId)

    }

    /**
     * The layout must be set before initView and guardRandomOld, because both look up views by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replace_phone)
        setCommTitle("更换手机号")
        initView()
        guardRandomOld()
    }

    private fun initView() {
        val tv_phone1 = findViewById<TextView>(R.id.tvPhone1)
        val userPreferences = SpManager.getInstance().userPreferences
        tv_phone1.text = Util.hintPhone(userPreferences.bankPhoneNum)
    }

    /**
     * 发送短信验证码
     *
     * @param view
     */
    fun sendPhoneCode(view: View) {
        val userPreferences = SpManager.getInstance().userPreferences
        val mobilePhone = userPreferences.bankPhoneNum
        // Checks the stored number, because the user does not type the old number on this screen.
        if (!Util.isPhone(mobilePhone)) {
            toastShort("手机号格式不正确")
            return
        }
        isOldCode = true

        // Stops any earlier countdown so that two timers never drive the same button.
        timeC?.destroyTimer()

        // The countdown lasts 60000 ms and ticks every 1000 ms, which gives 60 one-second updates
        // on the button.
        timeC = TimeCount(60000, 1000)
        timeC!!.setPhoneCodeBtn(view as TextView)
        timeC!!.start()
        // Registers right before the request so that the task id from this send reaches
        // getBankCodeId.
        CallBackUtils.setCallBack(this)
        PublicConnector.sendBankPhoneCode(this, mobilePhone, "P05", timeC!!)
    }

    /**
     * Stores the task id for a sent code. The flag set by the sending method decides whether it
     * goes into messageTaskId or newMessageTaskId.
     */
    override fun getBankCodeId(codeId: String) {
        if (isOldCode) {
            reqModifyBankPhoneNum.messageTaskId = codeId
            isOldCode = false
        }
        if (isNewCode) {
            reqModifyBankPhoneNum.newMessageTaskId = codeId
            isNewCode = false
        }
    }

    /**
     * 发送新手机短信验证码
     *
     * @param view
     */
    fun sendPhoneCode2(view: View) {
        // The new number is read at send time, and commit reads the field again, so the submitted
        // number is whatever the field holds at commit.
        val et_new_phone_num = findViewById<EditText>(R.id.etNewPhoneNum)
        val mobilePhone = et_new_phone_num.text.toString()
        if (!Util.isPhone(mobilePhone)) {
            toastShort("新手机号格式不正确")
            return
        }
        // Marks the next task id as belonging to the new phone, once its number is valid.
        isNewCode = true

        timeC2?.destroyTimer()

        // A separate timer lets the old-code and new-code buttons count down independently.
        timeC2 = TimeCount(60000, 1000)
        timeC2?.setPhoneCodeBtn(view as TextView)
        timeC2?.start()
        CallBackUtils.setCallBack(this)
        PublicConnector.sendBankPhoneCode(this, mobilePhone, "P07", timeC2!!)
    }

    /**
     * 获取安全键盘随机数
     */
    internal fun guardRandomOld() {
        CallBackUtils.setRandomNumCallback(this)
        PublicConnector.getRandomNum(this)
    }

    override fun getRandomNumSuccess(respPassGuardRandom: RespPassGuardRandom) {
        // randJnlNo is asserted non-null. random is stored and also passed to Util.setConf, so the
        // password field and the request use the same value.
        reqModifyBankPhoneNum.randJnlNo = respPassGuardRandom.randJnlNo!!
        reqModifyBankPhoneNum.random = respPassGuardRandom.random

        Util.setConf(findViewById<View>(R.id.accountOldPwdEt) as PassGuardEdit, respPassGuardRandom.random)
    }


    /**
     * 提交修改
     *
     * @param view
     */
    fun commit(view: View) {
        // The checks run in a fixed order and stop at the first failure with a toast. For example,
        // an old code of "12345" passes the empty check but fails because 5 < 6.
        val et_code = findViewById<EditText>(R.id.etCode)
        val code = et_code.text.toString()

        if (TextUtils.isEmpty(code)) {
            toastShort("验证码不能为空")
            return
        } else if (code.length < 6) {
            toastShort("验证码格式不对")
            return
        }
        if (TextUtils.isEmpty(reqModifyBankPhoneNum.messageTaskId)) {
            toastShort("请先获取验证码")
            return
        }

        val et_PhoneNumNew = findViewById<EditText>(R.id.etNewPhoneNum)
        val newPhoneNum = et_PhoneNumNew.text.toString()
        if (!Util.isPhone(newPhoneNum)) {
            toastShort("手机号格式不正确")
            return
        }

        val et_code2 = findViewById<EditText>(R.id.etCode2)
        val code2 = et_code2.text.toString()
        if (TextUtils.isEmpty(code2)) {
            toastShort("验证码不能为空")
            return
        } else if (code2.length < 6) {
            toastShort("验证码格式不对")
            return
        }
        if (TextUtils.isEmpty(reqModifyBankPhoneNum.newMessageTaskId)) {
            toastShort("请先获取验证码")
            return
        }

        val pwdET = findViewById<PassGuardEdit>(R.id.accountOldPwdEt)
        // Treats output3 as the entered length and requires exactly 6.
        if (pwdET.output3 != 6) {
            toastShort("请输入6位数交易密码")
            return
        }

        val userPreferences = SpManager.getInstance().userPreferences
        if (newPhoneNum == userPreferences.bankPhoneNum) {
            toastShort("新手机号不能与原手机号相同")
            return

        }

        // The fields are read again instead of reusing the local values, but nothing changes the
        // UI between validation and this point.
        reqModifyBankPhoneNum.messageCode = (findViewById<EditText>(R.id.etCode).text.toString())// 旧手机验证码

        reqModifyBankPhoneNum.newMobilePhone = (findViewById<EditText>(R.id.etNewPhoneNum).text.toString())// 新手机号
        reqModifyBankPhoneNum.newMessageCode = (findViewById<EditText>(R.id.etCode2).text.toString())// 新手机验证码


        // The secure keyboard's output1 is sent as pwdResult, not the visible field text.
        reqModifyBankPhoneNum.pwdResult = (findViewById<PassGuardEdit>(R.id.accountOldPwdEt).output1)// 交易密码
        showNetworkDialog()

        RetrofitClientProxy.getInstance().reqModifyBankPhoneNum(
                reqModifyBankPhoneNum,
                object : WebDataSubscriber<RespModifyBankCard>() {
                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        dismissNetworkDialog()
                        // Every response, success or error, fetches a fresh random, so the next
                        // attempt sends a new randJnlNo.
                        guardRandomOld()
                        toastShort(e?.errorMessage)
                    }

                    override fun onSuccess(t: ResponseBean?, w: RespModifyBankCard?) {
                        dismissNetworkDialog()
                        guardRandomOld()

                        // On "DS00000" the stored bank phone is overwritten with the new number,
                        // and the screen closes 1500 ms later.
                        if (w?.code == "DS00000") {
                            val userPreferences = SpManager.getInstance().userPreferences
                            val et_PhoneNumNew = findViewById<EditText>(R.id.etNewPhoneNum)
                            userPreferences.bankPhoneNum = et_PhoneNumNew.text.toString()
                            toastShort("手机号码修改成功")
                            delayedFinish(1500)
                        } else if (w?.code == "DS03I09") {
                            dialogHelper.alert("交易密码锁定", "" + w?.message, "跳过", object : DialogInterface.OnClickListener {

                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog?.dismiss()
                                    finish()
                                }
                            }, "找回密码", object : DialogInterface.OnClickListener {

                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog?.dismiss()
                                    startActivity(UnlockCodeAccountPwdActivity::class.java)

                                }
                            })
                        } else {
                            // Any other code shows the server's message, and the screen stays open
                            // for another try.
                            toastShort(w?.message)
                        }
                    }
                })
    }

    /**
     * Destroys both countdowns so they stop updating buttons after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timeC?.destroyTimer()
        timeC2?.destroyTimer()
    }
}
