/*
 * Collects the old trading password before a change. On open it hides the input and asks for a
 * random value, and shows the field only after that value has configured it. commit then copies
 * the field's output1 into the shared request and passes that request to CodeAccountPwdActivity
 * under the "data" extra.
 */
package com.zendeto.app.oil.personal.safe.accountpwd

import android.os.Bundle
import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespPassGuardRandom
import com.zendeto.app.oil.data.req.ReqModifyOpenAccountPwd
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.PublicConnector
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.callback.CallBackUtils
import com.zendeto.framework.callback.RandomNumCallback
import com.zendeto.framework.sharedpreferences.SpManager
import android.content.Intent
import kotlinx.android.synthetic.main.activity_old_account_pwd.*

/**
 * 原交易密码输入页
 */
class OldAccountPwdActivity : BaseActivity(), RandomNumCallback {

    // Built once per screen from the stored customerId. The random callback and commit both fill
    // this same object, so the next screen gets whatever the last successful random reply set.
    val modifyOpenAccountPwd = ReqModifyOpenAccountPwd(SpManager.getInstance().userPreferences.customerId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_old_account_pwd)
        setCommTitle("原交易密码")

        // Stays hidden until getRandomNumSuccess has applied the random value to it.
        accountOldPwdEt.visibility = View.INVISIBLE
        guardRandomOld()
    }

    private fun guardRandomOld() {
        showNetworkDialog()
        // The callback is registered before the request is sent so the reply reaches this screen.
        CallBackUtils.setRandomNumCallback(this)
        PublicConnector.getRandomNum(this)
    }

    override fun getRandomNumSuccess(respPassGuardRandom: RespPassGuardRandom) {
        dismissNetworkDialog()
        // The !! throws if the reply has no randJnlNo.
        modifyOpenAccountPwd.oldRandJnlNo = respPassGuardRandom.randJnlNo!!
        modifyOpenAccountPwd.oldRandom = respPassGuardRandom.random
        Util.setConf(accountOldPwdEt, respPassGuardRandom.random)
        accountOldPwdEt.visibility = View.VISIBLE
    }

    override fun getRandomNumError() {
        dismissNetworkDialog()
        // On failure the field stays invisible and is also disabled; nothing here requests a new
        // random value.
        accountOldPwdEt.isEnabled = false
    }


    fun commit(view: View) {
        // Any output3 other than 6 stops here with a toast, and nothing is stored or started.
        if (accountOldPwdEt.output3 != 6) {
            toastShort("原密码长度不是6位数")
            return
        }

        modifyOpenAccountPwd.oldPwdResult = accountOldPwdEt.output1
        startActivity(Intent(this, CodeAccountPwdActivity::class.java).apply {
            putExtra("data", modifyOpenAccountPwd)
        })
    }
}
