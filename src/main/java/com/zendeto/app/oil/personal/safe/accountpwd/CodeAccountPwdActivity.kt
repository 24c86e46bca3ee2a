/*
 * Collects an SMS verification code for changing the account password and passes it on to
 * NewAccountPwdActivity, attached to the request object this screen received. onCreate reads the
 * ReqModifyOpenAccountPwd from the "data" extra. sendPhoneCode starts a countdown and asks
 * PublicConnector to send a code. getBankCodeId, registered through CallBackUtils, stores the
 * returned task id on the request. commit only moves on once that task id is set, so a send must
 * have answered first.
 */
package com.zendeto.app.oil.personal.safe.accountpwd

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.content.Intent
import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.data.req.ReqModifyOpenAccountPwd
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.PublicConnector
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.callback.BankCodeCallback
import com.zendeto.framework.callback.CallBackUtils
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_code_account_pwd.*

class CodeAccountPwdActivity : BaseActivity(), BankCodeCallback {

    // Countdown bound to the send-code button. It is replaced on each send and stopped in
    // onDestroy.
    private var timeC: TimeCount? = null

    private lateinit var modifyOpenAccountPwd: ReqModifyOpenAccountPwd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code_account_pwd)
        setCommTitle("验证码")

        val data = intent.getSerializableExtra("data")
        // Any extra that is not a ReqModifyOpenAccountPwd closes the screen and returns before the
        // phone field is filled.
        if (data is ReqModifyOpenAccountPwd) {
            modifyOpenAccountPwd = data
        } else {
            finish();
            return
        }

        val phone = SpManager.getInstance().userPreferences.bankPhoneNum
        if (!TextUtils.isEmpty(phone)) {
            // The stored number is masked with '*' through Util.replaceCharInStr(3, 4) and the
            // field is locked. sendPhoneCode reads the number from preferences, not from this
            // field.
            phoneNumEt.setText(Util.replaceCharInStr(phone, 3, 4, '*'))
            phoneNumEt.isEnabled = false
        }
    }

    fun commit(view: View) {
        val code = codeEt.text.toString()
        if (TextUtils.isEmpty(code)) {
            toastShort("验证码不能为空")
            return
        }
        // Codes shorter than six characters are rejected; longer ones pass this check.
        if (code.length < 6) {
            toastShort("验证码格式不正确")
            return
        }
        // messageTaskId is set only by getBankCodeId, so commit is blocked until a send request
        // has returned an id.
        if (TextUtils.isEmpty(modifyOpenAccountPwd.messageTaskId)) {
            toastShort("请先获取验证码")
            return
        }
        modifyOpenAccountPwd.messageCode = code
        val intent = Intent(this, NewAccountPwdActivity::class.java)
        intent.putExtra("data", modifyOpenAccountPwd)
        startActivity(intent)
    }

    fun sendPhoneCode(view: View) {
        val bankPhoneNum = SpManager.getInstance().userPreferences.bankPhoneNum
        if (!Util.isPhone(bankPhoneNum)) {
            toastShort("手机号格式不正确")
            return
        }

        timeC?.destroyTimer()
        // 60,000 ms in total with 1,000 ms ticks, giving 60 ticks on the button.
        timeC = TimeCount((60 * 1000).toLong(), 1000)
        timeC?.setPhoneCodeBtn(view as TextView)
        timeC?.start()
        // Registered before the send so that getBankCodeId receives the task id from this request.
        CallBackUtils.setCallBack(this)
        PublicConnector.sendBankPhoneCode(
                this,
                bankPhoneNum,
                "P01",
                timeC!!
        )

    }

    override fun getBankCodeId(codeId: String) {
        modifyOpenAccountPwd.messageTaskId = codeId
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any running countdown when the screen is destroyed.
        timeC?.destroyTimer()
    }

}
