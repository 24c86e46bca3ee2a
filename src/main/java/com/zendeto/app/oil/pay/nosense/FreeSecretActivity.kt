/*
 * Lets the user confirm turning password-free payment on, or decline it, after verifying their
 * identity. Both buttons set the shared cancel flag and enter selectPayWay, which uses fingerprint
 * verification where available and otherwise the random-keyboard pay-password dialog. After a
 * successful fingerprint result or server password check, the flag decides the next request. When
 * it is false, open requests the no-password mode and then calls addCarReq; when it is true,
 * addCarReq runs directly. addCarReq sends the intent extras and, on success, opens
 * SuccessActivity and finishes this screen.
 */
package com.zendeto.app.oil.pay.nosense

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.zendeto.app.oil.R
import com.zendeto.app.oil.bill.SuccessActivity
import com.zendeto.app.oil.data.rec.CarBean
import com.zendeto.app.oil.data.req.ReqCardAddBean
import com.zendeto.app.oil.data.req.ReqCheckPayPwd
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.app.oil.personal.safe.SetPayPwdActivity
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
import kotlinx.android.synthetic.main.activity_free_secret.*

class FreeSecretActivity : BaseActivity() {
    //键盘
    private var randomKeyboardDialog: RandomKeyboardDialog? = null

    // Filled from intent extras in onCreate; carNum and carOilType are the values sent by
    // addCarReq.
    private var carNum = ""
    private var carOilType = ""
    private var feelFlag = ""
    private var type = ""

    // Bound to this activity so that selectPayWay and MySoterProcessCallback can both show and
    // close its fingerprint dialogs.
    private val payDialogHelper = PayDialogHelper(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_secret)
        setCommTitle("无感支付")

        accountTv.text = SpManager.getInstance().userPreferences.loginId
        carOilType = intent.getStringExtra("carOilType")
        feelFlag = intent.getStringExtra("feelFlag")
        type = intent.getStringExtra("type")
        carNum = intent.getStringExtra("carNum")
    }

    fun commit(view: View) {
        // Verification needs a stored pay password, so without one the user is offered the setup
        // screen; choosing cancel closes this screen entirely.
        if (!SpManager.getInstance().userPreferences.isHasPayPwd) {
            dialogHelper.alert("温馨提示", "您还未设置支付密码是否前往设置？", "取消",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        finish()
                    }, "确定", DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                startActivity(SetPayPwdActivity::class.java)
            })
        } else {
            // Reset here because an earlier tap on the other button may have set it; false makes a
            // successful verification call open before addCarReq.
            cancel = false
            selectPayWay("")
        }
    }

    // Shared by both button handlers and both verification callbacks, it decides which request
    // follows a successful check.
    private var cancel = false
    private fun open() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqOpenNoPayPwd(
                UserIdBean(),
                object : WebDataSubscriber<WebResponseBody>() {
                    override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                        dismissNetworkDialog()
                        addCarReq()
                    }

                    // On failure only a toast is shown: addCarReq is not reached and the screen
                    // stays open for another attempt.
                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        dismissNetworkDialog()
                        toastShort(e?.errorMessage)
                    }
                }
        )
    }

    // Runs the same verification as commit, but true makes a successful check skip open and call
    // only addCarReq.
    fun cancel(view: View) {
        cancel = true
        selectPayWay("")
    }


    // tips is handed to whichever password dialog ends up shown; both callers pass an empty
    // string.
    private fun selectPayWay(tips: String) {
        if (FingerprintsUtil.fingerprintPayCheck()) {
            if (FingerprintsUtil.enrolledFingerprints(this)) {
                // When enrolledFingerprints returns true, fingerprint auth is skipped and the user
                // must confirm an alert before the password dialog opens.
                dialogHelper
                        .alert("温馨提示", "系统检测到您的指纹信息发生变化，请输入支付密码验证", "", null, "确定", DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            showPayPwdDialog(tips)
                        })
                return
            }
            // Shows the fingerprint pay dialog and the lock dialog together; the listener lets the
            // user switch to the password dialog or restart fingerprint auth with a new callback.
            payDialogHelper
                    .showFingerprintPayDialog(object : FingerprintPayDialog.ChangeModeListener {
                        override fun onCancel() {

                        }

                        override fun startPayPwdMode() {
                            showPayPwdDialog(tips)
                        }

                        override fun startFingerprintLockMode() {
                            payDialogHelper.showFingerprintLockDialog(MySoterProcessCallback(tips))
                        }

                    }, "")
                    .showFingerprintLockDialog(MySoterProcessCallback(tips))
            return
        }

        // Devices that fail fingerprintPayCheck go straight to the password dialog.
        showPayPwdDialog(tips)
    }

    /**
     * 显示密码键盘
     */
    fun showPayPwdDialog(tips: String) {
        // A dialog still showing is dismissed first so that only one keyboard is on screen;
        // checkPayPwd relies on this when it reopens the dialog after an error.
        if (randomKeyboardDialog != null && randomKeyboardDialog!!.isShowing) {
            randomKeyboardDialog!!.dismiss()
            randomKeyboardDialog = null
        }

        randomKeyboardDialog = object : RandomKeyboardDialog(this, R.style.randomkey_dialog) {

            override fun onCloseRandomKeyBoard() {
                super.onCloseRandomKeyBoard()
                randomKeyboardDialog?.dismiss()
            }

            override fun onDoneRandomKeyBoard(keys: String) {
                super.onDoneRandomKeyBoard(keys)
                // Input shorter than five characters is rejected without contacting the server,
                // and the dialog stays open for another try.
                if (TextUtils.isEmpty(keys) || keys.length < 5) {
                    toastShort("请输入有效支付密码")
                    return
                }
                if (randomKeyboardDialog != null) {
                    randomKeyboardDialog?.cancel()
                }
                checkPayPwd(keys)
            }
        }
        randomKeyboardDialog?.setTips(tips)
        randomKeyboardDialog?.setGravityBottom()
        randomKeyboardDialog?.setCanceledOnTouchOutside(false)
        randomKeyboardDialog?.show()
        randomKeyboardDialog?.widthMatchParent()
    }

    /**
     * 校验支付密码
     */
    fun checkPayPwd(pwd: String) {
        // The password is sent as an MD5 hex string together with the stored customer id.
        RetrofitClientProxy.getInstance().reqCheckPayPwd(
                ReqCheckPayPwd(SpManager.getInstance().userPreferences
                        .customerId, Util.MD5HexStr(pwd)),
                object : WebDataSubscriber<WebResponseBody>() {
                    override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                        if (cancel) {
                            addCarReq()
                        } else {
                            open()
                        }
                    }

                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        // On failure the dialog is rebuilt with the server's error message as its
                        // tip, so the user can retry until a check succeeds or the dialog is
                        // closed.
                        showPayPwdDialog("${e?.errorMessage}")
                    }
                }
        )
    }

    /**
     * 指纹支付回调
     */
    inner class MySoterProcessCallback(private val tips: String) : SoterProcessCallback<SoterProcessAuthenticationResult> {
        /**
         * Handles each fingerprint attempt; tips is kept only so that fallbacks to the password
         * dialog show the same prompt.
         */
        override fun onResult(result: SoterProcessAuthenticationResult) {
            if (result.isSuccess) {
                // 验证成功
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                // Branches on cancel the same way a successful password check does in checkPayPwd.
                if (cancel) addCarReq() else open()
            } else {
                // These codes close both fingerprint dialogs and fall back to the password dialog
                // with the original tips.
                if (result.errCode == 12
                        || result.errCode == 11
                        || result.errCode == 3
                        || result.errCode == 22) {
                    payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                    showPayPwdDialog(tips)

                } else if (result.errCode == 24) {
                    // Only the lock dialog is closed here, leaving the fingerprint pay dialog and
                    // its listener's options available.
                    payDialogHelper.closeFingerprintLockDialog()
                } else if (result.errCode == 25) {
                    // Falls back to the password dialog with a fixed message saying fingerprint
                    // verification failed.
                    payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                    showPayPwdDialog("指纹验证失败，请输入支付密码验证")
                }else{
                    // Any other code closes both dialogs and shows an alert; the password dialog
                    // opens only after the user taps its button.
                    payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                    getDialogHelper()
                            .alert("温馨提示", "指纹调用失败，将为您切换到支付密码校验", "",
                                    null, "知道了",
                                    DialogInterface.OnClickListener { dialog, which ->
                                        dialog.dismiss()
                                        showPayPwdDialog("指纹调用失败，已为您切换到支付密码校验")
                                    })
                }
            }
        }
    }

    // Final step of both flows: sends carNum and carOilType from onCreate together with the fixed
    // value "2".
    private fun addCarReq() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqAddCar(
                ReqCardAddBean(carNum, carOilType, "2"),
                object : WebDataSubscriber<CarBean>() {
                    override fun onSuccess(t: ResponseBean?, w: CarBean?) {
                        dismissNetworkDialog()
                        // Passes type "0" to SuccessActivity and finishes, so back navigation does
                        // not return to this confirmation screen.
                        val intent = Intent(this@FreeSecretActivity, SuccessActivity::class.java)
                        intent.putExtra("type", "0")
                        startActivity(intent)
                        finish()
                    }

                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        dismissNetworkDialog()
                        // A failed request leaves the activity open with only a toast, so the user
                        // can verify again and retry.
                        toastShort(e?.errorMessage)
                    }
                }
        )
    }
}
