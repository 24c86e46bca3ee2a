/*
 * Lets a user reset the login password by proving a phone number with an SMS code. The phone
 * number comes either from the intent, when isFromLogin is set, or from the stored loginId. It is
 * held in phoneNum, which onCreate sets, sendPhoneCode refreshes and commit sends. sendPhoneCode
 * starts a countdown on the pressed button and shares it through timeC with onDestroy, which stops
 * it. On a successful reset, commit stores the number and hashed password and returns to the login
 * screen after one second.
 */
package com.zendeto.app.oil.login

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton
import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.data.req.ReqBackPwdBean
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
 *
 *修改登陆密码
 */
class ResetUserPwdActivity : BaseActivity() {
    /**
     * true means the phone field is editable and prefilled from the "phone" extra; false means the
     * number comes from the stored loginId and the field is locked.
     */
    var isFromLogin = false
    var phoneNum = ""
    private var timeC: TimeCount? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_user_pwd)
        setCommTitle("找回登录密码")
        isFromLogin = intent.getBooleanExtra("isFromLogin", false)
        // A missing "phone" extra leaves phoneNum as an empty string, so sendPhoneCode's empty
        // check catches it later.
        phoneNum = intent.getStringExtra("phone")?:""
        if (!isFromLogin) {
            phoneNum = SpManager.getInstance().userPreferences.loginId
        } else {
            findViewById<EditText>(R.id.phone).setText(phoneNum)
        }
        if (!isFromLogin) {
            // The field shows Util.hintPhone of the loginId while phoneNum keeps the raw loginId,
            // so in this mode the displayed text is never read back.
            findViewById<EditText>(R.id.phone).text = Editable.Factory.getInstance().newEditable(Util.hintPhone(SpManager.getInstance().userPreferences.loginId))
            findViewById<EditText>(R.id.phone).isEnabled = false
        }
    }

    /**
     * 提交按钮
     * @param view
     */
    fun commit(view: View) {
        // Checks run in order and the first failure shows a toast and returns; for example, a
        // five-character code such as "12345" stops at the length check.
        val code = findViewById<EditText>(R.id.code).text.toString()
        val s1 = findViewById<EditText>(R.id.userPassword).text.toString()
        val s2 = findViewById<EditText>(R.id.userPassword2).text.toString()
        if (TextUtils.isEmpty(code)) {
            toastShort("验证码不能为空")
            return
        }
        if (code.length < 6) {
            toastShort("验证码太短")
            return
        }
        if (TextUtils.isEmpty(s1)) {
            toastShort("请输入新密码")
            return
        }
        if (!Util.isLoginPwd(s1)) {
            toastShort(getString(R.string.login_pwd_err_str))
            return
        }
        if (TextUtils.isEmpty(s2)) {
            toastShort("请输入确认密码")
            return
        }
        // Both entries must pass isLoginPwd on their own before they are compared for equality.
        if (!Util.isLoginPwd(s2)) {
            toastShort(getString(R.string.login_pwd_err_str))
            return
        }
        if (s1 != s2) {
            toastShort("两次密码不一致")
            return
        }
        showNetworkDialog()
        //code:验证码，password:登陆密码
        RetrofitClientProxy.getInstance().resetPwd(ReqBackPwdBean(phoneNum, Util.MD5HexStr(s1), code), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                dismissNetworkDialog()
                SpManager.getInstance().userPreferences.loginId = phoneNum
                // The same hash sent to the server is saved locally, so stored credentials match
                // the new password.
                SpManager.getInstance().userPreferences.userPwd = Util.MD5HexStr(s1)
                toastShort("修改成功，请重新登录")
                // The 1000 ms delay lets the toast show before the existing "AppLoginActivity" is
                // removed and a fresh login screen replaces this one.
                Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                    override fun run() {
                        removeActivity("AppLoginActivity")
                        startActivity(AppLoginActivity::class.java)
                        finish()
                    }
                }, 1000)
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }


    fun openPassword(view: View) {
        // Only the first password field is toggled: checked shows plain text, unchecked masks it.
        if ((view as ToggleButton).isChecked) {
            findViewById<EditText>(R.id.userPassword).transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            findViewById<EditText>(R.id.userPassword).transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    /**
     * 发送验证码
     * @param view
     */
    fun sendPhoneCode(view: View) {
        // From login, the number currently typed is read, so edits made after onCreate are used.
        phoneNum = if (isFromLogin) {
            findViewById<EditText>(R.id.phone).text.toString()
        } else {
            SpManager.getInstance().userPreferences.loginId
        }
        if (TextUtils.isEmpty(phoneNum)) {
            toastShort("请输入手机号码")
            return
        }
        if (!Util.isPhone(phoneNum)) {
            toastShort("请输入正确的手机号码")
            return
        }
        // Any earlier countdown is destroyed first, so two timers never drive the same button.
        if (timeC != null) {
            timeC!!.destroyTimer()
        }
        // 60000 ms total with 1000 ms ticks gives 60 ticks.
        timeC = TimeCount(60000, 1000)
        timeC!!.setPhoneCodeBtn(view as TextView)
        timeC!!.start()
        //修改登陆密码验证码
        PublicConnector.sendPhoneCode(this@ResetUserPwdActivity , phoneNum,"2" , timeC!!)
    }

    /**
     * 销毁定时器
     */
    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so it does not outlive the screen.
        if (timeC != null) {
            timeC!!.destroyTimer()
        }
    }

}
