/*
 * Lets the user turn a no-password payment setting on or off with a toggle that follows the server
 * state. Each resume queries the status, sets the toggle from the returned flag, then sets the
 * click handler and shows the toggle. Turning it on needs an identity check first: a fingerprint
 * flow when the fingerprint checks allow it, otherwise a random-keyboard password dialog whose
 * input is hashed and verified before open() is called. Turning it off asks for confirmation and
 * then calls close(). On failure, the network callbacks set the toggle back to its last known
 * state, because the click has already flipped it.
 */
package com.zendeto.app.oil.personal.payway

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.req.ReqCheckPayPwd
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.app.oil.data.rec.RespPayPwdStatus
import com.zendeto.app.oil.personal.safe.SetPayPwdActivity
import com.zendeto.app.oil.randmonkeyboard.FingerprintPayDialog
import com.zendeto.app.oil.randmonkeyboard.PayDialogHelper
import com.zendeto.app.oil.randmonkeyboard.RandomKeyboardDialog
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.H5WebActivity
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
import kotlinx.android.synthetic.main.activity_pay_way.*

class PayWayActivity : BaseActivity() {

    // Holds the password dialog this screen built. showPayPwdDialog replaces it with a new one
    // each time and dismisses the old one first if it is showing.
    private var randomKeyboardDialog: RandomKeyboardDialog? = null
    // Set from the status response's fee_info on each successful query.
    internal  var url: String? = ""
    // Shows and closes the fingerprint pay and fingerprint lock dialogs. Its close calls can be
    // chained, as in closeFingerprintLockDialog().closeFingerprintPayDialog().
    internal val payDialogHelper = PayDialogHelper(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_way)
        setCommTitle("支付方式")
        // The message row opens a fixed web page in the in-app web screen.
        msgLayout.setOnClickListener {
            H5WebActivity.startH5WebActivity(this@PayWayActivity, "https://pay.example/paymod.html");
        }
    }

    override fun onResume() {
        super.onResume()

        // Querying here, not in onCreate, refreshes the toggle when the user comes back from
        // another screen, such as the password-setup screen offered by the status handler.
        queryPayPwdStatus()
    }

    private fun open() {
        // Asks the server to turn the setting on. It is only reached after a password or
        // fingerprint check succeeds. On error the toggle is forced off to match the unchanged
        // server state.
        RetrofitClientProxy.getInstance().reqOpenNoPayPwd(UserIdBean(), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                toggleButton.isChecked = true
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                toastShort(e?.errorMessage)
                toggleButton.isChecked = false
            }
        })
    }

    internal fun close() {
        // The confirm dialog has already unchecked the toggle, so success needs no UI change. On
        // error the toggle is set back on.
        RetrofitClientProxy.getInstance().reqCloseNoPayPwd(UserIdBean(), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
           }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                toastShort(e?.errorMessage)
                toggleButton.isChecked = true
            }
        })
    }

    private fun queryPayPwdStatus() {
        // The toggle stays hidden until the status arrives and its handler is set, so it cannot be
        // pressed against a stale state. If the query fails, it stays hidden.
        showNetworkDialog()
        toggleButton.visibility = View.GONE
        RetrofitClientProxy.getInstance().reqPayPwdStatus(UserIdBean(), object : WebDataSubscriber<RespPayPwdStatus>() {
            override fun onSuccess(t: ResponseBean?, w: RespPayPwdStatus?) {
                dismissNetworkDialog()
                url=w?.fee_info
                // A flag of "1" checks the toggle, "2" clears it, and "3" offers the
                // password-setup screen, where cancelling closes this screen. Any other value, or
                // a null body, leaves the toggle as it was.
                when (w?.secret_flat) {
                    "1" -> toggleButton.isChecked = true
                    "2" -> toggleButton.isChecked = false
                    "3" -> {
                        dialogHelper.alert("温馨提示", "您还未设置支付密码是否前往设置？",
                                "取消", DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            finish()
                        },
                                "确定", DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            startActivity(SetPayPwdActivity::class.java)
                        }
                        )
                    }
                }
                // Each successful query sets this handler again, replacing the previous one.
                toggleButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The click has already flipped the state when this runs, so checked means
                        // the user is trying to turn the setting on.
                        if (toggleButton.isChecked()) {// 打开
                            // The toggle is reset to off at once. Only a successful check followed
                            // by checkPayPwd or open() turns it on, so an abandoned check leaves
                            // it off.
                            toggleButton.isChecked = false
                            // 判断是否指纹支付
                            if (FingerprintsUtil.fingerprintPayCheck()) {
                                // When enrolledFingerprints returns true, the user is told the
                                // fingerprints changed and is sent to the password dialog instead
                                // of the fingerprint flow.
                                if (FingerprintsUtil.enrolledFingerprints(this@PayWayActivity)) {
                                    dialogHelper.alert("温馨提示", "系统检测到您的指纹信息发生变化，请输入支付密码验证", "", null, "确定", DialogInterface.OnClickListener { dialog, which ->
                                        dialog.dismiss()
                                        showPayPwdDialog("")

                                    })
                                } else {
                                    // Shows the fingerprint pay dialog and starts the lock dialog
                                    // right away. The listener lets the user switch to the
                                    // password, restart the fingerprint scan, or cancel, which
                                    // closes the whole screen.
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
                                }
                            } else {
                                showPayPwdDialog("")
                            }

                        } else {
                            // For turning the setting off, the click is undone until the user
                            // confirms, so cancelling leaves the toggle on.
                            toggleButton.isChecked = true
                            dialogHelper.alert("温馨提示", "是否要关闭免密支付功能", "取消", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, "确定",
                                    DialogInterface.OnClickListener { dialog, which ->
                                        dialog.dismiss()
                                        toggleButton.isChecked = false
                                        // The toggle is cleared and close() sent only after
                                        // confirmation. close() turns the toggle back on if the
                                        // server fails.
                                        close()
                                    })
                        }
                    }
                })
                toggleButton.visibility = View.VISIBLE
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })

    }

    // tips is text shown in the new dialog, such as the server error after a failed check. Every
    // caller here passes an empty string otherwise.
    fun showPayPwdDialog(tips: String) {
        if (randomKeyboardDialog != null) {
            if (randomKeyboardDialog!!.isShowing()) {
                randomKeyboardDialog?.dismiss()
                randomKeyboardDialog = null
            }
        }
        randomKeyboardDialog = object : RandomKeyboardDialog(this, R.style.randomkey_dialog) {
            override fun onCloseRandomKeyBoard() {
                super.onCloseRandomKeyBoard()
                randomKeyboardDialog?.dismiss()
            }

            override fun onDoneRandomKeyBoard(keys: String) {
                super.onDoneRandomKeyBoard(keys)
                // Input shorter than five characters, such as four digits, gets a toast, and the
                // dialog stays open for another try.
                if (TextUtils.isEmpty(keys) || keys.length < 5) {
                    toastShort("请输入有效支付密码")
                    return
                }
                // The dialog is cancelled before verification. A failed check opens a new one
                // through showPayPwdDialog.
                randomKeyboardDialog?.cancel()
                checkPayPwd(keys)
            }
        }
        randomKeyboardDialog?.setTips(tips)
        randomKeyboardDialog?.setGravityBottom()
        randomKeyboardDialog?.setCanceledOnTouchOutside(false)
        randomKeyboardDialog?.show()
        randomKeyboardDialog?.widthMatchParent()
    }

    fun checkPayPwd(pwd: String) {
        // Sends the customer id and the MD5 hex of the entered password, never the plain text. On
        // error the password dialog opens again with the server's message, so the user can retry
        // until they close it.
        RetrofitClientProxy.getInstance().reqCheckPayPwd(ReqCheckPayPwd(SpManager.getInstance().getUserPreferences().getCustomerId(), Util.MD5HexStr(pwd)), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                // The toggle is checked before open() gets its answer. open() unchecks it again if
                // turning the setting on fails.
                toggleButton.isChecked = true
                open()
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                showPayPwdDialog("${e?.errorMessage}")
            }
        })
    }

    // Handles the fingerprint authentication result. On success both fingerprint dialogs close and
    // open() turns the setting on.
    inner class MySoterProcessCallback(private var tips: String) : SoterProcessCallback<SoterProcessAuthenticationResult> {
        override fun onResult(result: SoterProcessAuthenticationResult) {
            if (result.isSuccess()) {
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog();
                open()
            } else {

                // Codes 12, 11, 3, 22 and 25 close both fingerprint dialogs and go straight to the
                // password dialog. Code 24 closes only the lock dialog and leaves the pay dialog
                // open. Any other code closes both and shows a notice before the password dialog.
                if (result.errCode == 12
                        || result.errCode == 11
                        || result.errCode == 3
                        || result.errCode == 22) {
                    // 切换到支付密码
                    payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog();
                    showPayPwdDialog("");

                } else if (result.errCode == 24) {
                    // 只关闭指纹锁定对话框
                    payDialogHelper.closeFingerprintLockDialog();

                } else if (result.errCode == 25) {
                    // 切换到支付密码
                    payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog();
                    showPayPwdDialog("");

                } else {
                    // 系统失败信息,切换到支付密码
                    payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog();
                    // The password dialog opens only after the user taps the notice's button.
                    dialogHelper.alert("温馨提示", "指纹调用失败，将为您切换到支付密码校验", "", null, "知道了"
                            , DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss();
                        showPayPwdDialog("");
                    }
                    );
                }
            }
        }
    }
}
