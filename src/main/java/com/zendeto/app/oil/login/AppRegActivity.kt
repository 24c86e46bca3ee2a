/*
 * Runs the sign-up screen. The sign-up button checks the agreement box, the phone number, the SMS
 * code and the password in that order. It then sends a registration request, and on success saves
 * the phone number and calls login with the same credentials, which opens the home screen. The
 * agreement line is built from clickable spans that each open a web page, and the public view
 * methods open the same pages. One countdown timer, held in timeC, is set up by sendPhoneCode for
 * the code button and stopped in onDestroy.
 */
package com.zendeto.app.oil.login

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton

import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.data.rec.RespLoginBean
import com.zendeto.app.oil.data.rec.RespRegBean
import com.zendeto.app.oil.data.req.ReqLoginBean
import com.zendeto.app.oil.data.req.ReqRegBean
import com.zendeto.app.oil.home.HomeFragmentActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.app.base.PublicConnector
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager

import kotlinx.android.synthetic.main.activity_app_reg.*

class AppRegActivity : BaseActivity() {

    var cancel = false

    // Holds the countdown for the current code request, or null before the first request. It is
    // replaced on each new request and stopped when the screen is destroyed.
    private var timeC: TimeCount? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_reg)
        setCommTitle("")
        // The checks run in a fixed order, and the first failure stops the submit. Only that field
        // gets focus and an error, so the user fixes one problem at a time.
        sign_in_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Clears errors left from an earlier attempt, so a field that is now valid does
                // not keep showing an old message.
                email.error = null
                code.error = null
                password.error = null
                val loginId = email.text.toString()
                val phoneCode = code.text.toString()
                val pwdStr = password.text.toString()
                // The agreement checkbox is checked before any field, so an unticked box blocks
                // sign-up even when every field is empty.
                if (!checkbox.isChecked) {
                    toastShort("请先同意加油站用户协议")
                    return
                }

                if (TextUtils.isEmpty(loginId)) {
                    email.requestFocus()
                    email.error = "手机号不能为空"
                    return
                }
                if (!Util.isPhone(loginId)) {
                    email.requestFocus()
                    email.error = "请输入正确的手机号码"
                    return
                }
                if (TextUtils.isEmpty(phoneCode)) {
                    code.requestFocus()
                    code.error = "验证码不能为空"
                    return
                }
                // Only the length is checked here, not the content. For example, "12345" (length
                // 5) fails, while any six or more characters pass on to the password checks.
                if (phoneCode.length < 6) {
                    code.requestFocus()
                    code.error = "验证码太短"
                    return
                }
                if (TextUtils.isEmpty(pwdStr)) {
                    password.requestFocus()
                    password.error = "密码不能为空"
                    return
                }
                if (!Util.isLoginPwd(pwdStr)) {
                    password.requestFocus()
                    password.error = getString(R.string.login_pwd_err_str)
                    return
                }
                showNetworkDialog()
                // The password is sent through Util.MD5HexStr rather than as typed. The raw pwdStr
                // is kept so that login can apply the same step itself.
                RetrofitClientProxy.getInstance().appReg(ReqRegBean(loginId, Util.MD5HexStr(pwdStr), phoneCode), object : WebDataSubscriber<RespRegBean>() {
                    override fun onSuccess(t: ResponseBean?, w: RespRegBean?) {
                        dismissNetworkDialog()
                        // Stores the phone number and login type "2" as soon as registration
                        // succeeds. The login call below overwrites the type with "1" if it also
                        // succeeds.
                        SpManager.getInstance().userPreferences.loginId = loginId
                        SpManager.getInstance().userPreferences.loginType = "2"
                        // Passes the raw password, not the hashed one, because login hashes it
                        // again. Passing the hash here would send a doubly hashed value.
                        login(loginId, pwdStr)
                    }

                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        dismissNetworkDialog()
                        toastShort(e?.errorMessage)
                    }
                })
            }
        })

        // Setting the prefix resets the text, so the five agreement spans appended below do not
        // pile up on earlier content.
        serviceTv.text = "我同意"
        val agreementSpan = SpannableString("《加油站服务协议》")
        // Each span covers its whole bracketed title, so a tap anywhere on a title opens its page.
        setSpannableStringClick(agreementSpan, object : MyClickableSpan() {
            override fun onClick(widget: View?) {
                H5WebActivity.startH5WebActivity(this@AppRegActivity, "https://agreements.example/reg_protocol.html")
            }
        })
        val taxServiceSpan = SpannableString("《个人税收居民身份声明文件》")
        setSpannableStringClick(taxServiceSpan, object : MyClickableSpan() {
            override fun onClick(widget: View?) {
                H5WebActivity.startH5WebActivity(this@AppRegActivity, "https://agreements.example/p1.html")
            }
        })
        val bank2BankSpan = SpannableString("《跨行通协议》")
        setSpannableStringClick(bank2BankSpan, object : MyClickableSpan() {
            override fun onClick(widget: View?) {
                H5WebActivity.startH5WebActivity(this@AppRegActivity, "https://agreements.example/p2.html")
            }
        })
        val accountServiceSpan = SpannableString("《中国民生银行电子账户服务协议》")
        setSpannableStringClick(accountServiceSpan, object : MyClickableSpan() {
            override fun onClick(widget: View?) {
                H5WebActivity.startH5WebActivity(this@AppRegActivity, "https://agreements.example/p3.html")
            }
        })
        val settlementServiceSpan = SpannableString("《中国民生银行个人人民币银行结算账户管理协议》")
        setSpannableStringClick(settlementServiceSpan, object : MyClickableSpan() {
            override fun onClick(widget: View?) {
                H5WebActivity.startH5WebActivity(this@AppRegActivity, "https://agreements.example/p4.html")
            }
        })
        // These white colour spans are added after the light-blue ones that
        // setSpannableStringClick applied, and they cover the same full range.
        agreementSpan.setSpan(ForegroundColorSpan(Color.WHITE), 0, agreementSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        taxServiceSpan.setSpan(ForegroundColorSpan(Color.WHITE), 0, taxServiceSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        bank2BankSpan.setSpan(ForegroundColorSpan(Color.WHITE), 0, bank2BankSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        accountServiceSpan.setSpan(ForegroundColorSpan(Color.WHITE), 0, accountServiceSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        settlementServiceSpan.setSpan(ForegroundColorSpan(Color.WHITE), 0, settlementServiceSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        serviceTv.append(agreementSpan)
        serviceTv.append(taxServiceSpan)
        serviceTv.append(bank2BankSpan)
        serviceTv.append(accountServiceSpan)
        serviceTv.append(settlementServiceSpan)
        // Without LinkMovementMethod, taps on the TextView are not delivered to the
        // ClickableSpans, and none of the agreement links would open.
        serviceTv.movementMethod = LinkMovementMethod.getInstance()
    }

    // Shared by the post-registration step. It takes the plain password and hashes it itself
    // before building the request.
    fun login(loginId: String, pwd: String) {
        showNetworkDialog()
        // The request passes a fixed 1 and an empty last field, neither of which this screen can
        // change.
        RetrofitClientProxy.getInstance().login(ReqLoginBean(loginId, 1, Util.MD5HexStr(pwd), ""), object : WebDataSubscriber<RespLoginBean>() {
            override fun onSuccess(t: ResponseBean?, w: RespLoginBean?) {
                dismissNetworkDialog()
                // Each profile field is copied from the response. If the response body is null,
                // null is stored for every one of them.
                SpManager.getInstance().userPreferences.userToken = w?.tokenId
                SpManager.getInstance().userPreferences.phoneNum = w?.phone
                SpManager.getInstance().userPreferences.email = w?.email
                SpManager.getInstance().userPreferences.customerId = w?.userId
                SpManager.getInstance().userPreferences.userName = w?.userName
                SpManager.getInstance().userPreferences.userStatus = w?.userStatus
                SpManager.getInstance().userPreferences.realNameStatus = w?.certStatus
                SpManager.getInstance().userPreferences.loginId = loginId
                // The login type becomes "1", replacing the "2" written after registration.
                SpManager.getInstance().userPreferences.loginType = "1"
                val bundle = Bundle()
                bundle.putInt("from", 1)
                HomeFragmentActivity.startLauncherHome(application, bundle)
                // Starts home from the application context, then removes the login screen by name
                // and finishes this one.
                removeActivity("AppLoginActivity")
                finish()
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }

    // Flips the password field between plain and masked text, based on the toggle's new checked
    // state.
    fun openPassword(view: View) {
        if ((view as ToggleButton).isChecked) {
            password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            // Moves the caret to the end of the text after switching, so typing continues from the
            // last character.
            password.setSelection(password.text.length)
        } else {
            password.transformationMethod = PasswordTransformationMethod.getInstance()
            password.setSelection(password.text.length)
        }
    }

    // Colours the whole string and then makes the whole string clickable, using the same full
    // range for both spans.
    private fun setSpannableStringClick(spannableStr: SpannableString, clickableSpan: ClickableSpan) {
        setAgreementTextColor(spannableStr)
        spannableStr.setSpan(clickableSpan, 0, spannableStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun setAgreementTextColor(spannableString: SpannableString) {
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#BAD1FF")), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // The next five methods take a View so they fit a click-handler signature. They open the same
    // pages as the spans, but the last four use ".htm" paths where the spans use ".html".
    fun serviceText(view: View) {
        H5WebActivity.startH5WebActivity(this, "https://agreements.example/reg_protocol.html")
    }

    fun taxServiceText(view: View) {
        H5WebActivity.startH5WebActivity(this, "https://agreements.example/p1.htm")
    }

    fun bank2BankServiceText(view: View) {
        H5WebActivity.startH5WebActivity(this, "https://agreements.example/p2.htm")
    }

    fun accountServiceText(view: View) {
        H5WebActivity.startH5WebActivity(this, "https://agreements.example/p3.htm")
    }

    fun settlementServiceText(view: View) {
        H5WebActivity.startH5WebActivity(this, "https://agreements.example/p4.htm")
    }

    // The phone format is checked before any timer or request. An invalid number therefore leaves
    // the button and any running countdown untouched.
    fun sendPhoneCode(view: View) {
        val loginId = email.text.toString()
        if (!Util.isPhone(loginId)) {
            email.requestFocus()
            email.error = "请输入正确的手机号码"
            return
        }
        // Stops any earlier countdown first, so that two timers never drive the same button.
        timeC?.destroyTimer()
        // Counts down 60000 ms in 1000 ms ticks, which gives 60 ticks.
        timeC = TimeCount(60000, 1000)
        timeC?.setPhoneCodeBtn(view as TextView)
        timeC?.start()
        // The timer is started before the request is sent. Type "1" and the live timer are handed
        // to the shared code sender.
        PublicConnector.sendPhoneCode(this@AppRegActivity, loginId, "1", timeC!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown after the screen is gone, so it does not keep ticking against a
        // destroyed view.
        timeC?.destroyTimer()
    }

    // Sets the link colour to the same light blue used by setAgreementTextColor and removes the
    // default underline.
    abstract class MyClickableSpan : ClickableSpan() {
        // 是否启动下划线，默认启动，调用updateDrawState方法可修改
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#BAD1FF")
            // Setting this to false after the super call overrides the underline that the base
            // span has just turned on.
            ds.isUnderlineText = false
        }
    }

}
