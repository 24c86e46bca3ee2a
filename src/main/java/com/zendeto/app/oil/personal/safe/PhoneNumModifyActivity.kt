/*
 * First step of changing the account phone number: it checks an SMS code sent to the current
 * number. sendPhoneCode starts a countdown and asks for the code to be sent. commit checks the
 * code and puts it into modifyPhoneNum. When the server accepts it, the same request object is
 * passed as the "data" extra to NewPhoneNumActivity, and this screen closes.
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
import com.zendeto.app.oil.data.req.ReqModifyPhoneNum
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.PublicConnector
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager

/**
 * 原手机号验证页面
 */
class PhoneNumModifyActivity : BaseActivity() {
    /**
     * Made once per activity with the customer id. Only its code field is set later, in commit,
     * before it is sent and passed on.
     */
    private val modifyPhoneNum =
        ReqModifyPhoneNum(SpManager.getInstance().userPreferences.customerId,"1","","")
    private var timeC: TimeCount? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_num_modify)
        setCommTitle("原手机号验证")

        val phoneNumTextView = findViewById<TextView>(R.id.phoneNumTv)
        // The current number comes from preferences and is only shown here in masked form, never
        // edited.
        phoneNumTextView.text = Util.replaceCharInStr(SpManager.getInstance().userPreferences.phoneNum, 3, 4, '*')
    }

    /**
     * The code must be non-empty and at least 6 characters long before any request is sent.
     */
    fun commit(view: View) {
        val code = findViewById<EditText>(R.id.code).text.toString()
        if (TextUtils.isEmpty(code)) {
            toastShort("验证码不能为空")
            return
        } else if (code.length < 6) {
            toastShort("验证码格式不对")
            return
        }

        modifyPhoneNum.code = code

        showNetworkDialog()

        RetrofitClientProxy.getInstance().reqModifyPhoneNum(modifyPhoneNum, object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(baseBean: ResponseBean?, t: WebResponseBody?) {
                dismissNetworkDialog()

                // The request object, with the code already filled in, goes to the next screen as
                // "data". finish() removes this step from the back stack.
                startActivity(Intent(this@PhoneNumModifyActivity, NewPhoneNumActivity::class.java).putExtra("data",modifyPhoneNum))
                finish()
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }

    /**
     * Validates a phone number despite the parameter name, by delegating to Util.isPhone.
     */
    private fun isPhoneNumValid(email: String): Boolean {
        return Util.isPhone(email)
    }

    fun sendPhoneCode(view: View) {
        val phoneNum = SpManager.getInstance().userPreferences.phoneNum
        if (!isPhoneNumValid(phoneNum)) {
            toastShort("手机号格式不正确")
            return
        }
        // Any running countdown is destroyed before a new 60000 ms one starts, so repeated taps
        // never stack timers on the button.
        timeC?.destroyTimer()
        timeC = TimeCount(60000, 1000)
        timeC?.setPhoneCodeBtn(view as TextView)
        timeC?.start()
        PublicConnector.sendPhoneCode(this, phoneNum, "2", timeC!!)
    }

    /**
     * Stops the countdown when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timeC?.destroyTimer()
    }
}
