/*
 * Shows the account and security screen: the stored phone number, passed through Util.hintPhone,
 * and whether a pay password exists, plus click handlers that open the phone, login-password and
 * pay-password screens. Both pay-password handlers branch on the stored hasPayPwd flag. When it is
 * not set, they show a two-button dialog whose confirm button opens SetPayPwdActivity.
 */
package com.zendeto.app.oil.personal.safe

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.login.ResetUserPwdActivity
import com.zendeto.app.oil.pay.SafeProveActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager

/**
 * @Function: 账户与安全

 */
class AccountSafeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_safe)
        setCommTitle("账户与安全")
        findViewById<TextView>(R.id.phoneNumTv)
                .text = Util.hintPhone(SpManager.getInstance().userPreferences.phoneNum)
    }

    /**
     * The label is refreshed on every resume rather than once in onCreate, so it follows whatever
     * the preference holds when the screen comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        // Only the exact string "1" counts as set; any other value, null included, shows the
        // not-set label.
        if (SpManager.getInstance().userPreferences.hasPayPwd == "1") {
            findViewById<TextView>(R.id.hasPayPwdTv).text = "已设置"
        } else {
            findViewById<TextView>(R.id.hasPayPwdTv).text = "未设置"
        }
    }

    fun modifyPhoneNum(view: View) {
        startActivity(PhoneNumModifyActivityPre::class.java)
    }

    fun modifyLoginPwd(view: View) {
        startActivity(ModifyPwdActivity::class.java)
    }
     fun forgetLoginPwd(view: View) {
         startActivity(ResetUserPwdActivity::class.java)
    }

    /**
     * With a pay password this goes to SafeProveActivity. Without one, cancel only dismisses the
     * dialog, and confirm dismisses it before opening SetPayPwdActivity.
     */
    fun forgetPayPwd(view: View){
        if (SpManager.getInstance().userPreferences.hasPayPwd == "1") {
            startActivity(SafeProveActivity::class.java)
        } else {
            dialogHelper.alert("温馨提示", "您还未设置支付密码是否前往设置？", "取消",
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    },"确定", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                startActivity(SetPayPwdActivity::class.java)
            })
        }
    }


    /**
     * Gated on the same flag as forgetPayPwd, but a set password leads to ModifyPayPwdActivity.
     */
    fun modifyPayPwd(view: View) {
        if (SpManager.getInstance().userPreferences.hasPayPwd == "1") {
            if (SpManager.getInstance().userPreferences.hasPayPwd == "1") {
                startActivity(ModifyPayPwdActivity::class.java)
            } else {
                startActivity(SetPayPwdActivity::class.java)
            }
        } else {
            dialogHelper.alert("温馨提示", "您还未设置支付密码是否前往设置？", "取消",
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    },"确定", DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        startActivity(SetPayPwdActivity::class.java)
            })
        }
    }

}
