/*
 * A login screen that checks a phone number plus either a password or an SMS code, sends the login
 * request and, on success, saves the returned account fields to user preferences before opening
 * the home screen. On creation it clears the stored token and saved password, and if a token was
 * present it sends a logout request for it behind a progress dialog. codeLogin switches which of
 * the code and password layouts is visible, and attemptLogin reads that visibility to pick login
 * type 2 or 1. sendPhoneCode runs a countdown on the tapped button, which onDestroy stops. A back
 * press finishes the screen, or, when the screen was launched with flag 1, needs a second press to
 * kill the process.
 */
package com.zendeto.app.oil.login

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatDelegate
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.data.rec.RespLoginBean
import com.zendeto.app.oil.data.req.ReqLoginBean
import com.zendeto.app.oil.data.req.ReqLoginOutBean
import com.zendeto.app.oil.home.HomeFragmentActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.PublicConnector
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.ui.ActivityCollections
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_app_login.*

/**
 * APP登录界面
 */
class AppLoginActivity : BaseActivity() {

    // Countdown for the send-code button, created by sendPhoneCode and stopped there or in
    // onDestroy.
    private var timeC: TimeCount? = null
    // Time of the last back press that showed the exit toast, in milliseconds. It starts at 0, so
    // the first press always shows the toast.
    private var mExitTime: Long = 0

    // Read from the launching intent and defaults to 0. Only 1 turns on the press-twice-to-exit
    // behaviour in onKeyDown.
    var flag: Int = 0

    val name: String = toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.activity_app_login)
        setCommTitle("")
        back_btn.visibility = View.GONE

        flag = intent.getIntExtra("flag", 0)

        // The token is copied to a local before it is blanked, so the logout request below still
        // sends the old value.
        val token = SpManager.getInstance().userPreferences.userToken
        SpManager.getInstance().userPreferences.userToken = ""
        SpManager.getInstance().userPreferences.clearPWD()
        // IME_NULL is also accepted, so an Enter key event submits the form as well as the
        // keyboard's Done action.
        password.setOnEditorActionListener(TextView.OnEditorActionListener { textView, id, keyEvent ->
            if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                attemptLogin()
                return@OnEditorActionListener true
            }
            false
        })

        sign_in_button.setOnClickListener { attemptLogin() }

        title_tv_amount.visibility = View.VISIBLE
        title_tv_amount.text = "注册"
        title_tv_amount.textSize = 16f
        title_tv_amount.setOnClickListener { startActivity(AppRegActivity::class.java) }

        if (!TextUtils.isEmpty(SpManager.getInstance().userPreferences.loginId)) {
            email.setText(SpManager.getInstance().userPreferences.loginId)
            // Moves the cursor to the end of the prefilled login id, which attemptLogin saves
            // after each successful login.
            email.setSelection(email.text.length)
        }
        // The logout call only dismisses the dialog in both callbacks. The local session has
        // already been cleared above, whatever the server returns.
        if (!TextUtils.isEmpty(token)) {
            showNetworkDialog()
            val beanReq = ReqLoginOutBean(token)
            RetrofitClientProxy.getInstance().loginOut(beanReq, object : WebDataSubscriber<WebResponseBody>() {
                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    dismissNetworkDialog()
                }

                override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                    dismissNetworkDialog()
                }
            })
        }
    }

    fun openPassword(view: View) {
        if ((view as ToggleButton).isChecked) {
            password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            // The cursor is set back to the end after the visibility of the text changes. The else
            // branch below does the same.
            password.setSelection(password.text.length)
        } else {
            password.transformationMethod = PasswordTransformationMethod.getInstance()
            password.setSelection(password.text.length)
        }
    }

    /**
     * 登录
     */
    private fun attemptLogin() {
        val emailStr = email.text.toString()
        val passwordStr = password.text.toString()
        val codeStr = code.text.toString()

        // Check for a valid phone number.
        if (TextUtils.isEmpty(emailStr)) {
            toastShort("手机号不能为空")
            return
        } else if (!Util.isPhone(emailStr)) {
            toastShort("请输入正确的手机号码")
            return
        }

        // This starting value is always replaced by one of the two branches below.
        var loginType = 2

        val codeLayout =findViewById<LinearLayout>(R.id.codeLayout)

        // The login mode comes from the code layout's visibility, which only codeLogin changes:
        // visible means code login (2), otherwise password login (1).
        if (codeLayout.visibility == View.VISIBLE) {
            loginType = 2
            if (TextUtils.isEmpty(codeStr)) {
                toastShort("验证码不能为空")
                return
            }
            // Codes shorter than 6 characters are rejected. For example, "12345" fails, while
            // "123456" passes.
            if (codeStr.length < 6) {
                toastShort("验证码太短")
                return
            }
        } else {
            loginType = 1
            if (TextUtils.isEmpty(passwordStr)) {
                toastShort("请输入登录密码")
                return
            } else if (passwordStr.length < 6) {
                toastShort("密码长度有误")
                return
            }
        }


        // Show a progress spinner, and kick off a background task to perform the user login attempt.
        showNetworkDialog()
        // The password field is hashed in both modes. In code mode, its current text, possibly
        // empty, is hashed and sent along with the code.
        val psw = Util.MD5HexStr(passwordStr)
        RetrofitClientProxy.getInstance().login(ReqLoginBean(emailStr, loginType, psw, codeStr), object : WebDataSubscriber<RespLoginBean>() {
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()

                toastShort(e?.errorMessage)
            }

            override fun onSuccess(t: ResponseBean?, w: RespLoginBean?) {
                dismissNetworkDialog()

                // A null response body leaves every one of these preference fields set to null.
                SpManager.getInstance().userPreferences.userToken = w?.tokenId
                SpManager.getInstance().userPreferences.phoneNum =  w?.phone
                SpManager.getInstance().userPreferences.email =  w?.email
                SpManager.getInstance().userPreferences.customerId =  w?.userId
                SpManager.getInstance().userPreferences.userName =  w?.userName
                SpManager.getInstance().userPreferences.userStatus =  w?.userStatus
                SpManager.getInstance().userPreferences.realNameStatus =  w?.certStatus
                // Stores the entered phone number, not a field from the response, so the next
                // onCreate can prefill it.
                SpManager.getInstance().userPreferences.loginId = emailStr
                SpManager.getInstance().userPreferences.loginType = loginType.toString()//账户类型：1密码登陆,2验证码登录

                SpManager.getInstance().userPreferences.changeDevStatus = w?.is_change
                SpManager.getInstance().userPreferences.bioType = w?.bio_type

                // The home screen is started with the application context, and finish() then takes
                // the login screen off the back stack.
                HomeFragmentActivity.startLauncherHome(application)
                finish()
            }
        })
    }

    fun forgetPwd(view: View) {
        val intent = Intent(this, ResetUserPwdActivity::class.java)
        intent.putExtra("isFromLogin", true)

        val emailStr = email.text.toString()
        // The phone number is only handed to the reset screen when it passes Util.isPhone.
        // Otherwise that screen opens without one.
        if (Util.isPhone(emailStr)) {
            intent.putExtra("phone", emailStr)
        }
        startActivity(intent)
    }

    /**
     * 用验证码登录
     * 验证码登录
     * 密码登录
     * @param view
     */
    fun codeLogin(view: View) {
        val tv=findViewById<TextView>(R.id.loginTypeTv)
        var text = findViewById<TextView>(R.id.loginTypeTv).text
        // The mode is chosen by comparing the label's text. Any text other than the two labels set
        // here falls to the last branch, which shows the password layout just as the second branch
        // does.
        if (text == "验证码登录") {
            tv.text = "密码码登录"

            val codeLayout =findViewById<LinearLayout>(R.id.codeLayout)
            codeLayout.visibility=View.VISIBLE
            val passwordLayout =findViewById<LinearLayout>(R.id.passwordLayout)
            passwordLayout.visibility=View.GONE
        } else if (text == "密码码登录") {
            tv.text = "验证码登录"

            val codeLayout =findViewById<LinearLayout>(R.id.codeLayout)
            codeLayout.visibility=View.GONE
            val passwordLayout =findViewById<LinearLayout>(R.id.passwordLayout)
            passwordLayout.visibility=View.VISIBLE
        } else {
            tv.text = "验证码登录"

            val codeLayout =findViewById<LinearLayout>(R.id.codeLayout)
            codeLayout.visibility=View.GONE
            val passwordLayout =findViewById<LinearLayout>(R.id.passwordLayout)
            passwordLayout.visibility=View.VISIBLE
        }
    }

    fun sendPhoneCode(view: View) {
        val email = findViewById<EditText>(R.id.email).text.toString()
        // The phone number is read straight from the email field by id, and no countdown starts
        // unless it passes Util.isPhone.
        if (!Util.isPhone(email)) {
            toastShort("请输入正确的手机号码")
            return
        }

        // Any running timer is stopped before a new one is made, so repeated taps never leave two
        // countdowns driving the same button.
        timeC?.destroyTimer()
        // A total of 60000 ms with a 1000 ms interval gives one tick per second for 60 seconds.
        timeC = TimeCount(60000, 1000)
        timeC?.setPhoneCodeBtn(view as TextView)
        timeC?.start()
        // The timer is started before the code request goes out and is handed to PublicConnector
        // along with the number.
        PublicConnector.sendPhoneCode(this, email, "3", timeC!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep running after the screen is gone.
        timeC?.destroyTimer()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flag == 1) {
                // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500
                // (difference 1500 ≤ 2000) exits. A press at 13000 instead (difference 3000) shows
                // the toast again and resets the time.
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()

                    mExitTime = System.currentTimeMillis()

                } else {
                    // All tracked activities are destroyed before the app's own process is killed.
                    ActivityCollections.getInstance().destroy()

                    android.os.Process.killProcess(android.os.Process.myPid())

                }
            } else {
                finish()
            }
            // The back key is consumed in every case, so the default back handling never runs
            // here.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
