/*
 * Verifies the user's phone with an SMS code and submits the verification request. On creation it
 * loads the account detail, caches the returned mobile number in preferences and shows it with
 * some digits masked. Tapping the code button checks that cached number, starts a countdown on the
 * button and asks for a code; the id of that code comes back through getBankCodeId. commit only
 * proceeds once that id has arrived. On a success code it opens ResultActivity with flag 1 and
 * closes this screen.
 */
package com.zendeto.app.oil.personal.safe

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.data.rec.RespIIAccountDetail
import com.zendeto.app.oil.data.rec.RespModifyDealPaw
import com.zendeto.app.oil.data.req.ReqIdCardImg2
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
import com.zendeto.framework.sharedpreferences.SpManager

class ResetPwdActivity : BaseActivity(), BankCodeCallback {

    /**
     * Countdown that drives the code button; it is replaced on every send and stopped in
     * onDestroy.
     */
    private var timeC: TimeCount? = null
    /**
     * Id of the sent code, filled by getBankCodeId. While it stays empty, commit refuses to
     * submit.
     */
    private var vCodeId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_num_modify)
        setCommTitle("手机号码验证")
        reqAccountDetail()
    }

    private fun reqAccountDetail() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqIIAccountDetail(UserIdBean(), object :
            WebDataSubscriber<RespIIAccountDetail>() {
            override fun onSuccess(t: ResponseBean?, w: RespIIAccountDetail?) {
                dismissNetworkDialog()
                // The cached number is overwritten even when the response has none. onError below
                // shows whatever this cache last held.
                SpManager.getInstance().userPreferences.bankPhoneNum = w?.mobilePhone ?: null
                if (!TextUtils.isEmpty(w?.mobilePhone ))
                    findViewById<TextView>(R.id.phoneNumTv)
                        .text = Util.replaceCharInStr(w?.mobilePhone ?: null, 3, 4, '*')
            }
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                findViewById<TextView>(R.id.phoneNumTv)
                    .text = Util.replaceCharInStr(SpManager.getInstance().userPreferences.bankPhoneNum, 3, 4, '*')
            }
        })
    }

    fun commit(view: View) {
        val code = findViewById<EditText>(R.id.code).text.toString()
        if (TextUtils.isEmpty(code)) {
            toastShort("验证码不能为空")
            return
        }
        // Codes shorter than six characters are rejected; longer ones pass unchanged.
        if (code.length < 6) {
            toastShort("验证码格式不对")
            return
        }
        if (TextUtils.isEmpty(vCodeId)){
            toastShort("请先获取验证码")
            return
        }
        showNetworkDialog()
        // Besides the code and its id, the request takes customer id, phone number and three photo
        // values from preferences, as earlier screens stored them; none of them is checked here.
        val reqIdCardImg2 = ReqIdCardImg2(
                SpManager.getInstance().userPreferences.customerId,
                SpManager.getInstance().userPreferences.phoneNum,
                vCodeId,
                code,
                SpManager.getInstance().userPreferences.photoFront,
                SpManager.getInstance().userPreferences.photoBack,
                SpManager.getInstance().userPreferences.photoHold)
        RetrofitClientProxy.getInstance().reqModifyDealPaw(reqIdCardImg2,object : WebDataSubscriber<RespModifyDealPaw>() {
            override fun onSuccess(t: ResponseBean?, w: RespModifyDealPaw?) {
                dismissNetworkDialog()
                w?.let {
                    // Only the code DS00000 counts as success; any other code shows the server's
                    // message. A null body just closes the dialog.
                    if (it.code == "DS00000"){
                        startActivity(Intent(this@ResetPwdActivity,ResultActivity::class.java).putExtra("flag",1))
                        finish()
                    }
                    else toastShort(it.message)
                }
            }
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }

    /** 获取手机验证码 */
    fun sendPhoneCode(view: View) {
        val phoneNum = SpManager.getInstance().userPreferences.bankPhoneNum
        if (!Util.isPhone(phoneNum)) {
            toastShort("手机号格式不正确")
            return
        }
        // Stopping the old timer first keeps repeated taps from running two countdowns on one
        // button. 60000 ms with 1000 ms ticks gives sixty steps.
        timeC?.destroyTimer()
        timeC = TimeCount(60000, 1000)
        timeC?.setPhoneCodeBtn(view as TextView)
        timeC?.start()
        // Registered before the send request, so getBankCodeId can receive the id for this
        // request.
        CallBackUtils.setCallBack(this)
        PublicConnector.sendBankPhoneCode(this, phoneNum,"P03" ,timeC ?: throw NullPointerException())
    }

    override fun getBankCodeId(codeId: String) {
        vCodeId = codeId
    }

    override fun onDestroy() {
        super.onDestroy()
        timeC?.destroyTimer()
    }
}
