/*
 * Verifies a new phone number using a ReqModifyPhoneNum taken from the "data" intent extra.
 * onCreate clears that object's code and sets its step to "2". commit fills in code and newPhone
 * and sends the same object through reqModifyPhoneNum. sendPhoneCode starts a 60-interval
 * TimeCount on the pressed button and asks PublicConnector to send a code; the timer is destroyed
 * on each restart and in onDestroy. On success the new number becomes the stored loginId, and
 * SuccessActivity opens with type "1".
 */
package com.zendeto.app.oil.personal.safe

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.bill.SuccessActivity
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
import kotlinx.android.synthetic.main.activity_new_phone_num.*

class NewPhoneNumActivity : BaseActivity() {
    // Holds at most one countdown: it is replaced on each send and stays null until the first code
    // request.
    private var timeC: TimeCount? = null
    // Assigned in onCreate from the intent. The cast throws if the extra is missing or has another
    // type.
    private lateinit var modifyPhoneNum: ReqModifyPhoneNum

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_phone_num)
        setCommTitle("新手机号验证")
        modifyPhoneNum = intent.getSerializableExtra("data") as ReqModifyPhoneNum
        // Any code carried in with the extra is cleared, and step is set to "2" before this screen
        // adds its own data.
        modifyPhoneNum.code = ""
        modifyPhoneNum.step = "2"
    }

    fun commit(view: View) {
        // Reset errors.
        phoneNumEt.error = null
        code.error = null
        // Store the entered values.
        val phoneNum = phoneNumEt.text.toString()
        val vericode = code.text.toString()

        // The code is checked before the phone number, and each block returns on its own. So only
        // one field gets an error at a time, even if both are wrong.
        var focusView: View? = null
        var cancel = false
        if (TextUtils.isEmpty(vericode)) {
            code.error = "验证码不能为空"
            focusView = code
            cancel = true
        } else if (vericode.length < 6) {
            code.error = "验证码太短"
            focusView = code
            cancel = true
        }
        if (cancel) {
            focusView?.requestFocus()
            return
        }

        if (TextUtils.isEmpty(phoneNum)) {
            phoneNumEt.error = "手机号不能为空"
            focusView = phoneNumEt
            cancel = true
        } else if (!isPhoneNumValid(phoneNum)) {
            phoneNumEt.error = "手机号格式不正确"
            focusView = phoneNumEt
            cancel = true
        }
        if (cancel) {
            focusView?.requestFocus()
            return
        }
        showNetworkDialog()
        modifyPhoneNum.code = vericode
        modifyPhoneNum.newPhone = phoneNum
        // The request is the object from the extra plus the typed code and number set just above.
        RetrofitClientProxy.getInstance().reqModifyPhoneNum(modifyPhoneNum, object : WebDataSubscriber<WebResponseBody>() {
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }

            override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                dismissNetworkDialog()
                // Saved only after the server accepts, so a failed change leaves the stored
                // loginId as it was.
                SpManager.getInstance().userPreferences.loginId = modifyPhoneNum.newPhone
                val intent = Intent(this@NewPhoneNumActivity, SuccessActivity::class.java)
                // Unlike the password screens, this activity is not finished after success.
                intent.putExtra("type", "1")
                startActivity(intent)
            }
        })
    }

    // Despite the parameter name, this checks a phone number through Util.isPhone.
    private fun isPhoneNumValid(email: String): Boolean {
        return Util.isPhone(email)
    }

    //发送手机验证码的点击事件
    fun sendPhoneCode(view: View) {
        val phoneNum = phoneNumEt.text.toString()
        if (!isPhoneNumValid(phoneNum)) {
            toastShort("手机号格式不正确")
            return
        }
        // Any running countdown is destroyed before a new one is made, so repeated taps do not
        // leave two timers driving the button.
        timeC?.destroyTimer()
        // A total of 60 * 1000 with an interval of 1000 gives 60 intervals. The pressed view must
        // be a TextView, or the cast on the next line throws.
        timeC = TimeCount((60 * 1000).toLong(), 1000)
        timeC?.setPhoneCodeBtn(view as TextView)
        timeC?.start()
        PublicConnector.sendPhoneCode(this, phoneNum, "2", timeC!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys any running countdown when the screen goes away. Nothing happens if no code was
        // ever requested.
        timeC?.destroyTimer()
    }
}
