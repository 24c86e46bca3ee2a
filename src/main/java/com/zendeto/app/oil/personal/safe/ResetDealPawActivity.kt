/*
 * Screen for resetting the transaction password. On creation it loads the bank-bound phone number,
 * falling back to the stored copy if the request fails. It also requests a keyboard random, which
 * returns through the RandomNumCallback and configures both password fields. Sending an SMS code
 * starts a countdown and registers the BankCodeCallback, which delivers the code task id. Commit
 * needs both the random and that id, checks two codes and two six-digit password entries, then
 * posts a ReqResetPassword and refreshes the random whatever the outcome.
 */
package com.zendeto.app.oil.personal.safe

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.data.rec.RespIIAccountDetail
import com.zendeto.app.oil.data.rec.RespPassGuardRandom
import com.zendeto.app.oil.data.rec.RespResetDealPassword
import com.zendeto.app.oil.data.req.ReqResetPassword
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
import com.cfca.mobile.sipcryptor.CodeException
import kotlinx.android.synthetic.main.activity_reset_deal.*

class ResetDealPawActivity : BaseActivity(), BankCodeCallback, RandomNumCallback {

    // Recreated on every send and destroyed in onDestroy.
    private var timeC: com.zendeto.app.oil.TimeCount? = null
    // Empty until getBankCodeId runs; commit refuses to proceed while it is empty.
    private var vCodeId = ""
    private var bean = ReqResetPassword()
    // Set together with random by getRandomNumSuccess and sent back with the reset request.
    private var randJnlNo = ""
    private var random: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_deal)
        setCommTitle("重置交易密码")
        initView()
        guardRandomOld()
    }

    private fun initView() {
        reqAccountDetail()
    }

    private fun reqAccountDetail() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqIIAccountDetail(UserIdBean(), object : WebDataSubscriber<RespIIAccountDetail>() {

            override fun onSuccess(t: ResponseBean?, w: RespIIAccountDetail?) {
                dismissNetworkDialog()
                // Stored so that sendPhoneCode and the error fallback below read the same number.
                SpManager.getInstance().userPreferences.bankPhoneNum = w?.mobilePhone
                if (!TextUtils.isEmpty(w?.mobilePhone)) {
                    tvPhoneNum.text = Util.hintPhone(w?.mobilePhone)
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                // When the request fails, the last stored number, if any, is shown instead.
                var phone = SpManager.getInstance().userPreferences.bankPhoneNum
                if (!TextUtils.isEmpty(phone)) {
                    tvPhoneNum.text = Util.hintPhone(phone)
                }
            }
        })
    }

    /**
     * 获取掌握键盘随机数
     */
    fun guardRandomOld() {
        // The callback is registered before the request so the result is routed to this activity.
        CallBackUtils.setRandomNumCallback(this)
        PublicConnector.getRandomNum(this)
    }

    override fun getRandomNumSuccess(respPassGuardRandom: RespPassGuardRandom) {
        randJnlNo = respPassGuardRandom.randJnlNo!!
        random = respPassGuardRandom.random
        // Both fields get the same random, so inputEqualsWith can compare them and output1 is
        // produced with it.
        Util.setConf(accountOldPwdEt, respPassGuardRandom.random)
        Util.setConf(accountOldPwdEt2, respPassGuardRandom.random)
    }

    override fun getRandomNumError() {

    }

    fun sendPhoneCode(view: View) {
        // The stored number is validated, not the one on screen.
        var phone = SpManager.getInstance().userPreferences.bankPhoneNum
        if (!Util.isPhone(phone)) {
            toastShort("手机号格式不正确")
            return
        }

        // Any previous countdown is stopped first, so two timers never drive the same button.
        timeC?.destroyTimer()
        // Counts down 60000 ms in steps of 1000 ms, which gives 60 ticks.
        timeC = TimeCount((60 * 1000).toLong(), 1000)
        timeC?.setPhoneCodeBtn(view as TextView)
        timeC?.start()
        CallBackUtils.setCallBack(this)
        // The timer is handed over along with the phone number and the fixed "P04" value.
        PublicConnector.sendBankPhoneCode(this, phone, "P04", timeC!!)
    }

    override fun getBankCodeId(codeId: String) {
        vCodeId = codeId
    }

    @Throws(CodeException::class)
    fun commit(view: View) {
        val verifyCode = etVCode.text.toString()
        if (TextUtils.isEmpty(verifyCode)) {
            toastShort("验证码不能为空")
            return
        }
        // Codes shorter than 6 characters are rejected; longer ones pass this check.
        if (verifyCode.length < 6) {
            toastShort("验证码格式不对")
            return
        }
        if (TextUtils.isEmpty(vCodeId)) {
            toastShort("请先获取验证码")
            return
        }

        // The second code, from etVerifyCode, gets the same empty and length checks and is sent as
        // requestMessageCode.
        val etVerifyCode1 = etVerifyCode.text.toString()
        if (TextUtils.isEmpty(etVerifyCode1)) {
            toastShort("验证码不能为空")
            return
        }
        if (etVerifyCode1.length < 6) {
            toastShort("验证码格式不对")
            return
        }

        // output3 must equal 6 in each field before the two entries are compared.
        if(accountOldPwdEt.output3 != 6){
            toastShort("请输入6位数交易密码")
            return
        }
        if(accountOldPwdEt2.output3 != 6){
            toastShort("请输入6位数重复密码")
            return
        }
        if(!accountOldPwdEt.inputEqualsWith(accountOldPwdEt2)){
            toastShort("两次密码不一致")
            return
        }

        bean.userId = SpManager.getInstance().userPreferences.customerId
        bean.mobilePhone = SpManager.getInstance().userPreferences.bankPhoneNum
        bean.messageTaskId = vCodeId
        bean.messageCode = verifyCode
        bean.requestMessageCode = etVerifyCode.text.toString()
        // Only the first field's output1 is sent; the confirm value copies it because equality was
        // checked above.
        bean.pwdResult = accountOldPwdEt.output1
        bean.pwdResultConfirm = bean.pwdResult
        bean.randJnlNo= randJnlNo
        bean.random= random!!

        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqResetPassword(bean, object : WebDataSubscriber<RespResetDealPassword>() {

            override fun onSuccess(t: ResponseBean?, w: RespResetDealPassword?) {
                dismissNetworkDialog()
                // A new random is fetched after every response, success or error, so a retry does
                // not reuse the old one.
                guardRandomOld()
                // On "DS00000" the screen finishes after 1500 ms. On "DS03I09" a lock dialog
                // offers to skip, which finishes, or to open the unlock screen. Any other code
                // shows its message.
                if (w?.code == "DS00000") {
                    toastShort("交易密码修改成功")
                    delayedFinish(1500)
                } else if (w?.code == "DS03I09") {
                    dialogHelper.alert("交易密码锁定", "" + w?.message, "跳过", DialogInterface.OnClickListener { dialog, which ->
                        dialog?.dismiss()
                        finish()
                    }, "找回密码", DialogInterface.OnClickListener { dialog, which ->
                        dialog?.dismiss()
                        startActivity(UnlockCodeAccountPwdActivity::class.java)
                    })
                } else {
                    toastShort(w?.message)
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                guardRandomOld()
                toastShort(e?.errorMessage)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not outlive the activity.
        timeC?.destroyTimer()
    }
}
