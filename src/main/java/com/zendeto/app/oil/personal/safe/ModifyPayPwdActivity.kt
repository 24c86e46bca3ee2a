/*
 * Checks a new payment password typed into three fields and sends the change to the server. commit
 * runs the checks in order and stops at the first failure with a toast. Before calling modifyPwd
 * it hashes all three passwords with MD5. The three is-helpers reject new passwords whose digits
 * all rise by one, all fall by one, or are all the same. The forgot link opens SafeProveActivity
 * instead.
 */
package com.zendeto.app.oil.personal.safe

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.req.ReqModifyPwdBean
import com.zendeto.app.oil.pay.SafeProveActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_modify_pay_pwd.*

class ModifyPayPwdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_pay_pwd)
        setCommTitle("修改支付密码")
        tv_forget.setOnClickListener {
            startActivity(SafeProveActivity::class.java)
        }
    }

    // Each check returns early, so only the first problem is shown. The old password is only
    // tested for emptiness here and is not compared with anything locally.
    fun commit(view: View) {
        val oldPwd = userPassword.text.toString()
        val newPwd = newUserPassword.text.toString()
        val repeatPwd = repeatUserPassword.text.toString()
        if (TextUtils.isEmpty(oldPwd)) {
            toastShort("原密码不能为空")
            return
        }
        if (TextUtils.isEmpty(newPwd)) {
            toastShort("新密码不能为空")
            return
        }
        // Anything under 5 characters stops here, so "1234" is reported as too short before the
        // digit-pattern helpers run.
        if (newPwd.length < 5) {
            toastShort("密码太短")
            return
        }
        // "12345" fails the ascending check, "54321" the descending one and "55555" the same-digit
        // one, while "13579" passes all three.
        if (isOrderNumeric(newPwd) || isDesOrderNumber(newPwd) || isSameNumber(newPwd)) {
            toastShort("不能是相同或连续的数字")
            return
        }
        if (newPwd != repeatPwd) {
            toastShort("两次密码不一致")
            return
        }

        showNetworkDialog()
        // All three passwords go out as MD5 hex strings. The last argument is "1" here, while
        // ModifyPwdActivity passes "2" to the same call.
        RetrofitClientProxy.getInstance().modifyPwd(ReqModifyPwdBean(SpManager.getInstance().userPreferences.customerId, Util.MD5HexStr(oldPwd), Util.MD5HexStr(newPwd), Util.MD5HexStr(repeatPwd), "1"), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                dismissNetworkDialog()
                toastShort("修改成功")
                // Only success finishes the screen, and the finish is delayed by 1500. The error
                // path leaves the screen open for another try.
                delayedFinish(1500)
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }

    // Compares each digit with the one before it and returns false at the first that is not
    // exactly one greater. A one-character string has no pairs and returns true. "12345" gives
    // true, and "12346" gives false at index 4.
    fun isOrderNumeric(numOrStr: String): Boolean {
        for (i in 0 until numOrStr.length) {
            if (i > 0 && Integer.parseInt("" + numOrStr[i]) != Integer.parseInt("" + numOrStr[i - 1]) + 1) {
                return false
            }
        }
        return true
    }

    // Same walk as isOrderNumeric, but each digit must be exactly one less than the previous.
    // "54321" gives true, and "54320" gives false at the last pair.
    fun isDesOrderNumber(numOrStr: String): Boolean {
        for (i in 0 until numOrStr.length) {
            if (i > 0 && Integer.parseInt("" + numOrStr[i]) != Integer.parseInt("" + numOrStr[i - 1]) - 1) {
                return false
            }
        }
        return true
    }

    // True only if every digit equals its predecessor: "77777" gives true and "77778" gives false.
    fun isSameNumber(numOrStr: String): Boolean {
        for (i in 0 until numOrStr.length) {
            if (i > 0 && Integer.parseInt("" + numOrStr[i]) != Integer.parseInt("" + numOrStr[i - 1])) {
                return false
            }
        }
        return true
    }

}
