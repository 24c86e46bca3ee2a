/*
 * Checks the trading password and unlocks it when the check passes. The request object arrives in
 * the "data" extra, and the screen closes at once if that extra is missing or of another type. As
 * on the old-password page, the field stays hidden until a random value arrives, and that value's
 * randJnlNo and random are stored on the request. commit fills pwdResult from output1 and sends
 * the request. On code DS00000 it removes UnlockCodeAccountPwdActivity and closes this screen
 * after a delay; any other reply shows its message.
 */
package com.zendeto.app.oil.personal.safe.accountpwd

import android.os.Bundle
import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespChannelMsg
import com.zendeto.app.oil.data.rec.RespPassGuardRandom
import com.zendeto.app.oil.data.req.ReqUnlockAccountPwd
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.PublicConnector
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.callback.CallBackUtils
import com.zendeto.framework.callback.RandomNumCallback
import kotlinx.android.synthetic.main.activity_unlock_account_pwd.*

/**
 * 交易密码验证，验证通过后解锁
 */
class UnlockAccountPwdActivity : BaseActivity(), RandomNumCallback {

    // Assigned only when the extra is a ReqUnlockAccountPwd. Otherwise finish() runs and no random
    // request is made.
    private lateinit var unlockOpenAccountPwd: ReqUnlockAccountPwd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unlock_account_pwd)
        setCommTitle("交易密码验证")
        accountOldPwdEt.visibility = View.INVISIBLE
        // A null extra fails the is check just like a wrong type does, so it also leads to
        // finish().
        intent.getSerializableExtra("data").let {
            if (it is ReqUnlockAccountPwd) {
                unlockOpenAccountPwd = it
                guardRandomNew()
            } else {
                finish()
            }
        }
    }

    private fun guardRandomNew() {
        showNetworkDialog()
        CallBackUtils.setRandomNumCallback(this)
        PublicConnector.getRandomNum(this)
    }

    override fun getRandomNumSuccess(respPassGuardRandom: RespPassGuardRandom) {
        dismissNetworkDialog()
        // The !! throws if the reply has no randJnlNo.
        unlockOpenAccountPwd.randJnlNo = respPassGuardRandom.randJnlNo!!
        unlockOpenAccountPwd.random = respPassGuardRandom.random
        Util.setConf(accountOldPwdEt, respPassGuardRandom.random)
        accountOldPwdEt.visibility = View.VISIBLE
    }

    override fun getRandomNumError() {
        dismissNetworkDialog()
        // The field stays invisible and disabled, and no retry is made here.
        accountOldPwdEt.isEnabled = false
    }

    fun commit(view: View) {
        // Rejects any output3 other than 6 before any network call is made.
        if (accountOldPwdEt.output3 != 6) {
            toastShort("密码长度不是6位数")
            return
        }
        unlockOpenAccountPwd.pwdResult = accountOldPwdEt.output1
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqUnlockOpenAccountPwd(unlockOpenAccountPwd, object : WebDataSubscriber<RespChannelMsg>() {
            override fun onSuccess(t: ResponseBean?, w: RespChannelMsg?) {
                dismissNetworkDialog()
                // Only this exact code counts as success. A null body fails the comparison and
                // falls to the else branch, which toasts a null message.
                if (w?.code == "DS00000") {
                    toastShort("解锁成功")
                    // Passes the name UnlockCodeAccountPwdActivity to removeActivity, then closes
                    // this screen after 1500 ms.
                    removeActivity("UnlockCodeAccountPwdActivity")
                    delayedFinish(1500)
                } else {
                    toastShort(w?.message)
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                // The string template turns a null e or a null errorMessage into the text "null".
                toastShort("${e?.errorMessage}")
            }
        })
    }
}
