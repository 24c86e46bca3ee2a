/*
 * Changes the login password and then forces a fresh sign-in. commit checks the old, new and
 * repeated entries and sends their MD5 hashes through modifyPwd. On success it saves the new hash
 * in user preferences, stops the web socket and removes several activities by name. It then opens
 * AppLoginActivity and finishes itself. On error the screen stays open and shows the server's
 * message, and the forgot link opens ResetUserPwdActivity.
 */
package com.zendeto.app.oil.personal.safe

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.req.ReqModifyPwdBean
import com.zendeto.app.oil.login.AppLoginActivity
import com.zendeto.app.oil.login.ResetUserPwdActivity
import com.zendeto.app.oil.websocket.WebSocketTool
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_modify_pwd.*

class ModifyPwdActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_pwd)
        setCommTitle("修改密码")
        tv_forget_password.setOnClickListener {
            startActivity(ResetUserPwdActivity::class.java)
        }

    }

    fun commit(view: View) {
        val oldPwd = userPassword.text.toString()
        val newPwd = newUserPassword.text.toString()
        val repeatPwd = repeatUserPassword.text.toString()
        if (TextUtils.isEmpty(oldPwd)) {
            toastShort("原密码不能为空")
            return
        }
        // Old passwords shorter than 6 characters are rejected without a request, so "12345" stops
        // here.
        if (oldPwd.length < 6) {
            toastShort("原密码长度有误")
            return
        }

        if (TextUtils.isEmpty(newPwd)) {
            toastShort("新密码不能为空")
            return
        }
        // The format rule for the new password is in Util.isLoginPwd, and its message comes from
        // the login_pwd_err_str resource.
        if (!Util.isLoginPwd(newPwd)) {
            toastShort(getString(R.string.login_pwd_err_str))
            return
        }
        if (newPwd != repeatPwd) {
            toastShort("两次密码不一致")
            return
        }

        showNetworkDialog()
        // Same request as the payment-password screen but with "2" as the last argument. Every
        // password is sent as MD5 hex.
        RetrofitClientProxy.getInstance().modifyPwd(ReqModifyPwdBean(SpManager.getInstance().userPreferences.customerId, Util.MD5HexStr(oldPwd), Util.MD5HexStr(newPwd), Util.MD5HexStr(repeatPwd), "2"), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                dismissNetworkDialog()
                toastShort("修改成功")
                // The saved value is the MD5 of the new password, the same hashed form that was
                // sent to the server.
                SpManager.getInstance().userPreferences.userPwd = Util.MD5HexStr(newPwd)
                WebSocketTool.wsStop(OilApplication.getInstance()?.applicationContext)
                // Any existing AppLoginActivity is removed by name before a new one is started.
                // HomeFragmentActivity is removed only after that start call.
                removeActivity("AppLoginActivity")
                removeActivity("AccountSafeActivity")
                removeActivity("AboutActivity")
                startActivity(AppLoginActivity::class.java)
                removeActivity("HomeFragmentActivity")
                delayedFinish()
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }
}
