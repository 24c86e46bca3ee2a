/*
 * Lets the user enter and confirm a new account password, then submits the request built by
 * CodeAccountPwdActivity. onCreate hides both password fields and requests a random value through
 * PublicConnector. getRandomNumSuccess writes that value onto the request, configures both fields
 * with it and shows them; getRandomNumError disables them. commit checks the carried message code
 * and both entries, copies the first field's output1 into both password slots, and sends the
 * request through RetrofitClientProxy, branching on the returned code.
 */
package com.zendeto.app.oil.personal.safe.accountpwd

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RespPassGuardRandom
import com.zendeto.app.oil.data.req.ReqModifyOpenAccountPwd
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.PublicConnector
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.callback.CallBackUtils
import com.zendeto.framework.callback.RandomNumCallback
import com.zendeto.app.oil.data.rec.RespChannelMsg
import com.cfca.mobile.sipcryptor.CodeException
import kotlinx.android.synthetic.main.activity_new_account_pwd.*

class NewAccountPwdActivity : BaseActivity(), RandomNumCallback {

    // Request carried over from the code screen. Here it gains the random values and password
    // results before it is sent.
    private lateinit var modifyOpenAccountPwd: ReqModifyOpenAccountPwd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_account_pwd)
        setCommTitle("新密码")
        // The fields stay hidden until getRandomNumSuccess has configured them with the random
        // value.
        accountNewPwdEt1.visibility = View.INVISIBLE
        accountNewPwdEt2.visibility = View.INVISIBLE

        val data = intent.getSerializableExtra("data")

        if (data is ReqModifyOpenAccountPwd) {
            modifyOpenAccountPwd = data
        } else {
            finish()
            return
        }

        guardRandomNew()
    }

    private fun guardRandomNew() {
        showNetworkDialog()
        // The callback is registered before the request so that the success or error result
        // reaches this activity.
        CallBackUtils.setRandomNumCallback(this)
        PublicConnector.getRandomNum(this)
    }

    override fun getRandomNumSuccess(respPassGuardRandom: RespPassGuardRandom) {
        dismissNetworkDialog()
        // randJnlNo is asserted non-null. Both it and the random travel with the request that
        // commit sends.
        modifyOpenAccountPwd.newRandJnlNo = respPassGuardRandom.randJnlNo!!
        modifyOpenAccountPwd.newRandom = respPassGuardRandom.random
        Util.setConf(accountNewPwdEt1, respPassGuardRandom.random)
        Util.setConf(accountNewPwdEt2, respPassGuardRandom.random)

        accountNewPwdEt1.visibility = View.VISIBLE
        accountNewPwdEt2.visibility = View.VISIBLE
    }

    override fun getRandomNumError() {
        dismissNetworkDialog()
        // The fields also remain invisible from onCreate, so no password can be typed without a
        // random.
        accountNewPwdEt1.isEnabled = false
        accountNewPwdEt2.isEnabled = false
    }

    @Throws(CodeException::class)
    fun commit(view: View) {
        // messageCode was set by CodeAccountPwdActivity; the same empty and six-character checks
        // are repeated here.
        if (TextUtils.isEmpty(modifyOpenAccountPwd.messageCode)) {
            toastShort("验证码不能为空")
            return
        }
        if (modifyOpenAccountPwd.messageCode.length < 6) {
            toastShort("验证码格式不正确")
            return
        }

        // Both fields must report an output3 of exactly 6, or commit stops with a toast.
        if (accountNewPwdEt1.output3 != 6 || accountNewPwdEt2.output3 != 6) {
            toastShort("密码长度不是6位数")
            return
        }

        if (!accountNewPwdEt1.inputEqualsWith(accountNewPwdEt2)) {
            toastShort("两次密码不一致")
            return
        }
        // Only the first field's output1 is sent, as both the new password and its confirmation,
        // since the two entries have just been compared as equal.
        modifyOpenAccountPwd.newPwdResult = accountNewPwdEt1.output1
        modifyOpenAccountPwd.newPwdResultConfirm = modifyOpenAccountPwd.newPwdResult
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqModifyOpenAccountPwd(modifyOpenAccountPwd, object : WebDataSubscriber<RespChannelMsg>() {
            override fun onSuccess(t: ResponseBean?, w: RespChannelMsg?) {
                dismissNetworkDialog()
                // On DS00000, CodeAccountPwdActivity and OldAccountPwdActivity are removed by name
                // and this screen closes after 1500 ms.
                if (w?.code == "DS00000") {
                    toastShort("交易密码修改成功")
                    removeActivity("CodeAccountPwdActivity")
                    removeActivity("OldAccountPwdActivity")
                    delayedFinish(1500)
                } else if (w?.code == "DS03I09") {
                    getDialogHelper().alert("交易密码锁定", "" + w?.message,
                            "跳过", DialogInterface.OnClickListener { dialog, _ ->
                        dialog?.dismiss()
                        finish()
                    }, "找回密码", DialogInterface.OnClickListener { dialog, _ ->
                        dialog?.dismiss()
                        startActivity(UnlockCodeAccountPwdActivity::class.java)
                    })
                } else {
                    // Any other code, or a null body, shows the server message as a toast.
                    toastShort(w?.message)
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                // Subscriber errors dismiss the dialog and show errorMessage.
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }

        })

    }


}
