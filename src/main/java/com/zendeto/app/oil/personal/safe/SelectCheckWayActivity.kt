/*
 * Offers two ways to verify the user before the phone-number change continues: a pay-password
 * check (tried by fingerprint first where allowed) or a hand-off to PhoneNumModifyActivity. The
 * pay path falls back to showPayPwdDialog when the fingerprints have changed, when the user
 * switches mode, or for every Soter failure except code 24. The password dialog collects keys on a
 * RandomKeyboardDialog and checkPayPwd sends them to the server. A server error reopens the dialog
 * with the error message as tips. Success from either the fingerprint or the server goes through
 * runSuccess, which opens NewPhoneNumActivity and finishes this screen.
 */
package com.zendeto.app.oil.personal.safe

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ToggleButton
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.req.ReqCheckPayPwd
import com.zendeto.app.oil.data.req.ReqModifyPhoneNum
import com.zendeto.app.oil.randmonkeyboard.FingerprintPayDialog
import com.zendeto.app.oil.randmonkeyboard.PayDialogHelper
import com.zendeto.app.oil.randmonkeyboard.RandomKeyboardDialog
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.FingerprintsUtil
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback

class SelectCheckWayActivity : BaseActivity() {
    /**
     * Holds the password dialog built by showPayPwdDialog. The anonymous subclass reads it back to
     * dismiss or cancel itself, so it must be assigned before show is called.
     */
    private var randomKeyboardDialog: RandomKeyboardDialog? = null
    private val payDialogHelper = PayDialogHelper(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_check_way)
        setCommTitle("选择验证方式")
    }

    fun payPwdCheck(view: View) {
        // Fingerprint is tried only when fingerprintPayCheck passes. If enrolledFingerprints
        // reports a change, an alert routes to the password instead, and the return stops the
        // fingerprint dialog from also opening.
        if (FingerprintsUtil.fingerprintPayCheck()) {
            if(FingerprintsUtil.enrolledFingerprints(this)){
                dialogHelper.alert("温馨提示","系统检测到您的指纹信息发生变化，请输入支付密码验证","", null,"确定",DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    showPayPwdDialog("")
                })
                return
            }
            // showFingerprintPayDialog returns the helper, so the lock dialog is chained straight
            // after it. The listener can finish the activity on cancel, switch to the password, or
            // start a new scan with a fresh callback.
            payDialogHelper.showFingerprintPayDialog(object : FingerprintPayDialog.ChangeModeListener {
                override fun onCancel() {
                    finish()
                }

                override fun startPayPwdMode() {
                    showPayPwdDialog("")
                }

                override fun startFingerprintLockMode() {
                    payDialogHelper.showFingerprintLockDialog(MySoterProcessCallback(""))
                }
            }, "").showFingerprintLockDialog(MySoterProcessCallback(""))
        } else {
            showPayPwdDialog("")
        }
    }

    fun phoneCheck(view: View) {
        // Leaves this screen without any password or fingerprint check and finishes it, so back
        // navigation does not return here.
        startActivity(PhoneNumModifyActivity::class.java)
        finish()
    }

    /**
     * tips is shown in the dialog. It is an empty string on first entry and the server's error
     * message when checkPayPwd fails.
     */
    fun showPayPwdDialog(tips: String) {

        // A dialog that is still showing is dismissed before a new one is built, so two keyboards
        // are never on screen at once.
        if (randomKeyboardDialog != null) {
            if (randomKeyboardDialog!!.isShowing) {
                randomKeyboardDialog?.dismiss()
                randomKeyboardDialog = null
            }
        }
        randomKeyboardDialog = object : RandomKeyboardDialog(this, R.style.randomkey_dialog) {
            override fun onCloseRandomKeyBoard() {
                super.onCloseRandomKeyBoard()
                randomKeyboardDialog?.dismiss()
                val togglebutton = findViewById(R.id.toggleButton) as ToggleButton?
                togglebutton?.setChecked(false)
            }

            override fun onDoneRandomKeyBoard(keys: String) {
                super.onDoneRandomKeyBoard(keys)
                // Input shorter than 5 characters only shows a toast and keeps the dialog open.
                // For example, "1234" sends no request, while "12345" closes the dialog and is
                // checked by the server.
                if (TextUtils.isEmpty(keys) || keys.length < 5) {
                    toastShort("请输入有效支付密码")
                } else {
                    if (randomKeyboardDialog != null){
                        randomKeyboardDialog?.cancel()
                    }
                    checkPayPwd(keys)
                }
            }
        }
        randomKeyboardDialog?.setTips(tips)
        randomKeyboardDialog?.setGravityBottom()
        randomKeyboardDialog?.setCanceledOnTouchOutside(false)
        randomKeyboardDialog?.show()
        randomKeyboardDialog?.widthMatchParent()

    }

    fun checkPayPwd(pwd: String) {
        showNetworkDialog()
        // The customerId comes from the stored user preferences, and the password goes through
        // Util.MD5HexStr before it is sent. The progress dialog shown above is dismissed in both
        // callbacks.
        RetrofitClientProxy.getInstance().reqCheckPayPwd(ReqCheckPayPwd(SpManager.getInstance().userPreferences.customerId, Util.MD5HexStr(pwd)), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(msg: ResponseBean?, t: WebResponseBody?) {
                dismissNetworkDialog()
                runSuccess()
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                // Reopens a new password dialog showing the error text, so the user can retry
                // without leaving the screen.
                showPayPwdDialog("" + e?.errorMessage)
            }

        })
    }

    private fun runSuccess() {
        var intent = Intent(this, NewPhoneNumActivity::class.java)
        // Passes a ReqModifyPhoneNum to the next screen as the "data" extra, built from the
        // customerId, "1" and two empty strings. Finishing removes this screen from the back
        // stack.
        intent.putExtra("data", ReqModifyPhoneNum(SpManager.getInstance().userPreferences.customerId, "1", "", ""))
        startActivity(intent)
        finish()
    }
    /**
     * Routes each Soter authentication result. Success closes both fingerprint dialogs before
     * runSuccess, so neither stays on top of the next screen.
     */
    inner class MySoterProcessCallback(private var tips:String) : SoterProcessCallback<SoterProcessAuthenticationResult> {
        override fun onResult(result: SoterProcessAuthenticationResult) {
            if (result.isSuccess) {
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
               runSuccess()
            } else {
                // Soter error codes: these fall back to the pay password directly
                if (result.errCode == 12 || result.errCode == 11 || result.errCode == 3 || result.errCode == 22) {
                    payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                    showPayPwdDialog("")
                } else if (result.errCode == 24) {
                    payDialogHelper.closeFingerprintLockDialog()
                } else if (result.errCode == 25) {
                    payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                    showPayPwdDialog("")
                } else {
                    // Any other code closes both dialogs and explains the switch in an alert. The
                    // password dialog opens only after the user taps the alert's button.
                    payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                    dialogHelper.alert("温馨提示", "指纹调用失败，将为您切换到支付密码校验", "", null, "知道了", DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        showPayPwdDialog("")
                    })
                }
            }
        }

    }
}
