/*
 * Handles real-name verification before a payment password is set. The user enters a name, ID
 * number and SMS code. commit checks them locally in a fixed order and stops at the first failure,
 * then sends them with the stored phone number. On success it opens SettingPayPwdActivity and
 * finishes. sendPhoneCode starts a countdown on the tapped button and requests the SMS code; that
 * timer is held in timeC, which is replaced on each tap and stopped in onDestroy.
 */
package com.zendeto.app.oil.pay

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.data.rec.RespRealNameMessage
import com.zendeto.app.oil.data.req.ReqRealNameMessage
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.PublicConnector
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.IdCardUtil
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager

class SafeProveActivity : BaseActivity() {
    private var timeC: TimeCount? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_safe_prove)
        setCommTitle("安全认证")
        initView()
    }

    private fun initView() {
        val phoneNumEt = findViewById(R.id.phoneNumEt) as TextView
        val userPreferences = SpManager.getInstance().userPreferences
        // The field shows the stored phone number after Util.hintPhone; the request in commit
        // takes the number from preferences, not from this text.
        phoneNumEt.setText(Util.hintPhone(userPreferences.phoneNum))
        val edittext = findViewById(R.id.et_name) as EditText
        // Returns true only for a key event whose key is Enter, marking the action as handled. A
        // null event falls through to false, leaving default handling.
        edittext.setOnEditorActionListener { v, actionId, event ->
            event?.run {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }
    }

    fun commit(view:View) {
        val nameStr = (findViewById(R.id.et_name) as EditText).text.toString()
        val idCodeStr = (findViewById(R.id.et_idcard) as EditText).text.toString()
        val phoneStr = (findViewById(R.id.phoneNumEt) as TextView).text.toString()
        val codeStr = (findViewById(R.id.codeEt) as EditText).text.toString()
        if (TextUtils.isEmpty(nameStr)) {
            toastShort("姓名不能为空")
            return
        }
        if (TextUtils.isEmpty(idCodeStr)) {
            toastShort("身份证不能为空")
            return
        }
        // The ID format is checked through a new anonymous IdCardUtil subclass on every commit.
        if (!object : IdCardUtil() {}.isIdCard(idCodeStr)) {
            toastShort("身份证格式不正确")
            return
        }
        if (TextUtils.isEmpty(codeStr)) {
            toastShort("验证码不能为空")
            return
        }
        // Codes shorter than six characters are rejected, e.g. "12345"; longer codes pass this
        // check.
        if (codeStr.length < 6) {
            toastShort("验证码格式不正确")
            return
        }
        // The network dialog opened here is dismissed in both onSuccess and onError.
        showNetworkDialog()
        // The phone number sent is the one in user preferences, the same one the SMS code was
        // requested for.
        RetrofitClientProxy.getInstance().reqRealNameMessage(ReqRealNameMessage(nameStr,idCodeStr,SpManager.getInstance().userPreferences.phoneNum,codeStr),
            object : WebDataSubscriber<RespRealNameMessage>(){
                override fun onSuccess(t: ResponseBean?, w: RespRealNameMessage?) {
                    dismissNetworkDialog()
                    val intent = Intent(this@SafeProveActivity, SettingPayPwdActivity::class.java)
                    intent.putExtra("flag", 1)
                    intent.putExtra("password", "0")
                    startActivity(intent)
                    // finish removes the verification screen, so going back from the password
                    // screen does not return here.
                    finish()
                }

                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    dismissNetworkDialog()
                    toastShort(e?.errorMessage)
                }
            })
    }

    fun sendPhoneCode(view: View) {
        val codeEt = findViewById(R.id.codeEt) as EditText
        codeEt.requestFocus()
        // 获取手机号码
        val mobile = SpManager.getInstance().userPreferences.phoneNum
        // Stops any earlier countdown so repeated taps do not run two timers on the same button.
        timeC?.destroyTimer()
        // Counts down 60000 ms in 1000 ms ticks.
        timeC = TimeCount(60000, 1000)// 构造TimeCount对象
        timeC?.setPhoneCodeBtn(view as TextView)
        timeC?.start()
        // The `!!` cannot fail here, because timeC was assigned just above.
        PublicConnector.sendPhoneCode(this, mobile, "2", timeC!!)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep updating the button after the activity is
        // destroyed.
        timeC?.destroyTimer()
    }

}
