/*
 * First step of setting a payment password. When PasswordInputView reports completion, input of
 * exactly its maximum length goes to checkData. checkData rejects ascending, descending or
 * repeated digit runs by showing a message and clearing the view. Any other password is passed to
 * SettingPayPwdActivity2 as the "password" extra. This activity is not finished, so pressing back
 * returns here.
 */
package com.zendeto.app.oil.pay

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.view.PasswordInputView
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.util.Util

class SettingPayPwdActivity : BaseActivity(), PasswordInputView.OnFinishListener {
    private var password: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_deal_pasw)

        initView()
        initData()
        initListener()
        // Runs after the listener is set and the view is set up, so the first digits typed reach
        // the password view.
        Util.showKeyboard(findViewById(R.id.passwordView) as PasswordInputView)
    }


    private fun initView() {
        setCommTitle("设置支付密码")

        val title = findViewById(R.id.tvTitle) as TextView
        title.setText("请输入支付密码")
        val passwordView = findViewById(R.id.passwordView) as PasswordInputView
        passwordView.setFocusable(true)
        passwordView.setFocusableInTouchMode(true)
        passwordView.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun initData() {

    }

    private fun initListener() {
        val passwordView = findViewById(R.id.passwordView) as PasswordInputView
        passwordView.setOnFinishListener(this)
        passwordView.clearFocus()
    }

    override fun setOnPasswordFinished() {
        val passwordView = findViewById(R.id.passwordView) as PasswordInputView
        // Partial input is ignored: if the maximum is 6, five digits do nothing.
        if (passwordView.originText.length == passwordView.maxPasswordLength) {
            val finishText = passwordView.originText
            checkData(finishText)
        }
    }

    private fun checkData(password: String) {
        val passwordView = findViewById(R.id.passwordView) as PasswordInputView
        // For example, "123456" fails as ascending, "654321" as descending and "111111" as
        // repeated; "135790" passes all three.
        if(isOrderNumeric(password)||isDesOrderNumber(password)||isSameNumber(password)){
            val text = findViewById(R.id.tvDes) as TextView
            text.setText("不能是相同或连续的数字")
            // Clearing the view lets the user type again; the warning in tvDes stays shown.
            passwordView.setText("")
        }else {
            val intent = Intent(this@SettingPayPwdActivity, SettingPayPwdActivity2::class.java)
            intent.putExtra("password", passwordView.originText)
            startActivity(intent)
        }
    }
    /**
     * 是否是顺序数字
     * @param numOrStr 输入内容
     * @return true:是顺序数字，false：非顺序数字
     */
    fun isOrderNumeric(numOrStr:String):Boolean{
        val index = numOrStr.length
        // Each character is parsed with toString().toInt(), so a non-digit character throws
        // NumberFormatException. Strings of length 0 or 1 return true because no pair is compared.
        for (i in 0..index-1) {
            // For "1235", i=3 compares 5 with 2+1 and returns false. Wrap-around is not ascending:
            // "890" fails because 0 is not 9+1.
            if(i>0&&numOrStr[i].toString().toInt()!=numOrStr[i-1].toString().toInt()+1){
                return false
            }
        }
        return true
    }
    /**
     * 是否是逆序数字
     * @param numOrStr 输入内容
     * @return true:是逆序数字，false：非逆序数字
     */
    fun isDesOrderNumber(numOrStr:String):Boolean{
        val index = numOrStr.length
        for (i in 0..index-1) {
            // For "4321", each digit is one below the one before it, so the result is true; "3210"
            // is also true.
            if(i>0&&numOrStr[i].toString().toInt()!=numOrStr[i-1].toString().toInt()-1){
                return false
            }
        }
        return true
    }
    /**
     * 是否是相同数字
     * @param numOrStr 输入内容
     * @return true:是相同数字，false：非相同数字
     */
    fun isSameNumber(numOrStr:String):Boolean{
        val index = numOrStr.length
        for (i in 0..index-1) {
            // For "1112", i=3 compares 2 with 1 and returns false.
            if(i>0&&numOrStr[i].toString().toInt()!=numOrStr[i-1].toString().toInt()){
                return false
            }
        }
        return true
    }
}
