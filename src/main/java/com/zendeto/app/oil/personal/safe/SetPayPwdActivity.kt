/*
 * Collects a new pay password twice, checks it locally and submits it to the server with the
 * stored customerId. commit stops at the first failed check with a toast: empty, shorter than 5,
 * the two entries differ, or a run of equal, ascending or descending digits. On success the local
 * hasPayPwd flag becomes "1". If the fingerprint environment check passes, the user may go on to
 * FingerprintLockActivity; otherwise the screen closes after a delay.
 */
package com.zendeto.app.oil.personal.safe

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.req.ReqSetPayPwdBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.FingerprintsUtil
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager

class SetPayPwdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_pay_pwd)
        setCommTitle("设置支付密码")
    }

    fun commit(view: View) {
        var newPwd = findViewById<EditText>(R.id.newUserPassword).text.toString()
        var repeatPwd = findViewById<EditText>(R.id.repeatUserPassword).text.toString()
        if (TextUtils.isEmpty(newPwd)) {
            toastShort("新密码不能为空")
            return
        }
        // The minimum of 5 matches the length that SelectCheckWayActivity accepts from its
        // password keyboard.
        if (newPwd.length < 5) {
            toastShort("密码太短")
            return
        }
        if (newPwd != repeatPwd) {
            toastShort("两次密码不一致")
            return
        }
        // For example, "12345" is rejected as ascending, "54321" as descending and "77777" as all
        // the same, while "13579" passes all three.
        if (!checkData(newPwd)) {
            toastShort("不能是相同或连续的数字")
            return
        }
        showNetworkDialog()
        // Both entries are hashed and sent. They are already known to match here, so the two
        // hashes are equal.
        RetrofitClientProxy.getInstance().setPayPwd(ReqSetPayPwdBean(SpManager.getInstance().userPreferences.customerId, Util.MD5HexStr(newPwd), Util.MD5HexStr(repeatPwd)), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(msg: ResponseBean?, t: WebResponseBody?) {
                dismissNetworkDialog()
                // The local flag is set before either branch below, so it is recorded whether the
                // user then enables fingerprint or not.
                SpManager.getInstance().userPreferences.hasPayPwd = "1"
                toastShort("设置成功")
                if (FingerprintsUtil.fingerprintEnvCheck(this@SetPayPwdActivity)) {
                    dialogHelper.alert("温馨提示", "支付密码设置成功，是否开启指纹支付？", "取消", DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        finish()
                    }, "设置", DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        startActivity(FingerprintLockActivity::class.java)
                        finish()
                    })
                } else {
                    // Finishes 1500 ms later, after the success toast has been shown.
                    delayedFinish(1500)
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }

        })
    }

    private fun checkData(data: String): Boolean
    {
        // Returns true only when the password matches none of the three patterns.
        return !(isOrderNumeric(data) || isDesOrderNumber(data) || isSameNumber(data))
    }

    //判断是否连续增数
    fun isOrderNumeric(numOrStr: String): Boolean {
        // Each character is parsed as a single digit and compared with the one before it.
        for (i in 0 until numOrStr.length) {
            if (i > 0) {
                //大于0才进行判断
                if (java.lang.Integer.parseInt("" + numOrStr[i]) != java.lang.Integer.parseInt("" + numOrStr[i - 1]) + 1) {
                    // The first pair that does not rise by exactly one ends the check. For
                    // example, "34568" returns false at 6 to 8.
                    return false
                }
            }
        }
        // Reached only when every step rose by one. A string of length 0 or 1 also reaches here,
        // but commit has rejected those lengths already.
        return true
    }

    //判断是否连续减数
    fun isDesOrderNumber(numOrStr: String): Boolean {
        for (i in 0 until numOrStr.length) {
            if (i > 0) {
                //大于0才进行判断
                if (java.lang.Integer.parseInt("" + numOrStr[i]) != java.lang.Integer.parseInt("" + numOrStr[i - 1]) - 1) {
                    // For example, "98764" returns false at the last pair, 6 to 4, while "98765"
                    // runs to the end.
                    return false
                }
            }
        }
        // Reached only when every step fell by exactly one.
        return true
    }

    //判断是否全部相同
    fun isSameNumber(numOrStr: String): Boolean {
        for (i in 0 until numOrStr.length) {
            if (i > 0) {
                //大于0才进行判断
                if (java.lang.Integer.parseInt("" + numOrStr[i]) != java.lang.Integer.parseInt("" + numOrStr[i - 1])) {
                    // Any digit that differs from the one before it ends the check. For example,
                    // "11112" returns false at the last pair.
                    return false
                }
            }
        }
        // Reached only when every digit equals its predecessor, such as "11111".
        return true
    }
}
