/*
 * Confirms a new payment password by asking for it a second time. The first entry arrives as the
 * "password" extra. When the input view reports it is full, setOnPasswordFinished compares the two
 * entries. On a match, verifyPassword sends the MD5 hex of the entry with the stored customer id.
 * A successful reply records hasPayPwd as "1", removes the screen named "SettingPayPwdActivity"
 * and closes this one after a delay, while a mismatch clears the field for another try.
 */
package com.zendeto.app.oil.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.req.ReqSetPayPwdBean
import com.zendeto.app.oil.view.PasswordInputView
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_set_deal_pasw.*

class SettingPayPwdActivity2 : BaseActivity(), PasswordInputView.OnFinishListener {

    // Set once in onCreate from the launching intent; every later comparison is made against it.
    private lateinit var password: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_deal_pasw)
        password = intent.getStringExtra("password")
        initView()
        initData()
        initListener()
        // Runs after initListener has cleared the focus that initView requested, so opening the
        // keyboard on the password view is the last step of setup.
        Util.showKeyboard(passwordView)
    }

    private fun initView() {
        setCommTitle("设置支付密码")
        tvTitle.text = "请再次输入支付密码"
        tvDes.text = ""

        passwordView.isFocusable = true // 设置输入框可聚焦
        passwordView.isFocusableInTouchMode = true // 设置触摸聚焦
        passwordView.requestFocus() // 请求焦点

        // Keeps the soft keyboard shown whenever this window is visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun initListener() {
        passwordView.setOnFinishListener(this)

        passwordView.clearFocus()
    }

    /**
     * 显示软键盘
     */
    private fun showKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(passwordView, 0)
    }

    private fun initData() {

    }


    override fun setOnPasswordFinished() {

        // Acts only once the field holds exactly maxPasswordLength characters, so shorter input is
        // ignored while the user types.
        if (passwordView.originText.length == passwordView.maxPasswordLength) {
            // An empty first entry is always treated as a mismatch.
            if (!TextUtils.isEmpty(password) && password == passwordView.originText) {
                verifyPassword(passwordView.originText)
            } else {
                tvDes.text = "两次输入不一致，请重新输入"
                // Only the confirmation is cleared; the first entry stays as it was.
                passwordView.setText("")
            }
        }

    }

    private fun checkData(orgianText: String) {
        // Any of the three patterns rejects the entry, for example 123456, 654321 or 222222.
        if (isOrderNumeric(orgianText) || isDesOrderNumber(orgianText) || isSameNumber(orgianText)) {
            tvDes.text = "不能是相同或连续的数字"
            passwordView.setText("")
        } else {
            // An accepted entry opens a new SettingPayPwdActivity2 with flag 2 and the entry as
            // its password extra, then closes this one.
            val intent = Intent(this, SettingPayPwdActivity2::class.java)
            intent.putExtra("flag", 2)
            intent.putExtra("password", passwordView.originText)
            startActivity(intent)
            finish()

        }
    }

    //数字连续 ：0-9
    fun isOrderNumeric(numOrStr: String): Boolean {
        var orderNum = false
        // Each digit after the first must be one more than the one before it, and the first break
        // returns false; for example, 124 stops at index 2. Strings of zero or one character fall
        // through to true, and a non-digit character makes toInt throw.
        for (i in numOrStr.indices) {
            if (i > 0) {
                orderNum = ("" + numOrStr[i]).toInt() == ("" + numOrStr[i - 1]).toInt() + 1
                if (!orderNum)
                    return orderNum
            }
        }
        orderNum = true
        return orderNum
    }

    //数字连续：9-0
    fun isDesOrderNumber(numOrStr: String): Boolean {
        var orderNum = false
        for (i in numOrStr.indices) {
            if (i > 0) {
                // This is the same walk as isOrderNumeric, but each digit must be one less than
                // the one before it, so 321 is true and 320 is false.
                orderNum = ("" + numOrStr[i]).toInt() == ("" + numOrStr[i - 1]).toInt() - 1
                if (!orderNum)
                    return orderNum
            }
        }
        orderNum = true
        return orderNum
    }

    //数字相同
    fun isSameNumber(numOrStr: String): Boolean {
        var orderNum = false
        for (i in numOrStr.indices) {
            if (i > 0) {
                // Each digit must equal the one before it; 1111 gives true, while 1121 gives false
                // at index 2.
                orderNum = ("" + numOrStr[i]).toInt() == ("" + numOrStr[i - 1]).toInt()
                if (!orderNum)
                    return orderNum
            }
        }
        orderNum = true
        return orderNum
    }

    private fun verifyPassword(originTest: String) {
        showNetworkDialog()
        // Both hash fields of the request carry the same MD5 hex of the confirmed entry.
        RetrofitClientProxy.getInstance().setPayPwd(
            ReqSetPayPwdBean(
                SpManager.getInstance().userPreferences.customerId,
                Util.MD5HexStr(originTest),
                Util.MD5HexStr(originTest)
            ),
            object : WebDataSubscriber<WebResponseBody>() {
                override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                    dismissNetworkDialog()
                    // Records locally that a payment password now exists before the screens close.
                    SpManager.getInstance().userPreferences.hasPayPwd = "1"
                    toastShort("设置成功")
                    removeActivity("SettingPayPwdActivity")
                    delayedFinish(1500)
                }

                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    dismissNetworkDialog()
                    // Shows the server's message, which is null when e is null.
                    toastShort(e?.errorMessage)
                }

            }
        )
    }

}
