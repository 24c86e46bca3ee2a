/*
 * Shows one car passed in by the caller, with its plate, a fuel or new‑energy label and a switch
 * for no‑sense payment, and lets the user delete that car. Every resume asks the server for the
 * pay‑password status, and only then shows the switch and attaches its click handler. Switching on
 * needs verification: a Soter fingerprint check when the device supports it, otherwise a
 * random‑keyboard password that is MD5‑hashed and checked by the server. Both verification paths
 * end in setNoSensePay("1"), while switching off asks for confirmation and calls
 * setNoSensePay("2").
 */
package com.zendeto.app.oil.personal.car

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.CarBean
import com.zendeto.app.oil.data.rec.RespPayPwdStatus
import com.zendeto.app.oil.data.req.ReqCardRemoveBean
import com.zendeto.app.oil.data.req.ReqCheckPayPwd
import com.zendeto.app.oil.data.req.ReqOpenCarNoSensePayBean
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
import kotlinx.android.synthetic.main.activity_edit_car_data.*

class SetCarNoSenseStatusActivity : BaseActivity() {

    // Drives the fingerprint pay and lock dialogs; it is released in onDestroy.
    private val payDialogHelper = PayDialogHelper(this)
    // Holds at most one password dialog at a time, because showPayPwdDialog dismisses a showing
    // one before it builds the next.
    private var randomKeyboardDialog: RandomKeyboardDialog? = null
    // Set from the "data" extra in onCreate, then read by removeCar and setNoSensePay.
    var carBean : CarBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_car_data)
        setCommTitle("车辆信息")

        // The title's action text becomes a delete button, and removeCar runs only after the user
        // confirms the alert.
        title_tv_amount.text = "删除"
        title_tv_amount.setOnClickListener {
            dialogHelper.alert("删除车辆", "是否确认删除当前车辆信息？", "取消", DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            }, "确认", DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                removeCar(carBean)
            })
        }
        title_tv_amount.setTextColor(Color.WHITE)
        title_tv_amount.visibility = View.VISIBLE


        // The cast is non‑null, so the caller must put a CarBean under "data".
        carBean = intent.getSerializableExtra("data") as CarBean
        cardNumTv.text = carBean?.plate_Number
        // The switch starts checked only when fee_Flag is exactly "1".
        toggleButton.isChecked = carBean?.fee_Flag == "1"

        // A plate of exactly 8 characters is labelled new energy; a 7‑character plate, or a null
        // one, falls to the fuel‑car label.
        if (carBean?.plate_Number?.length == 8) {
            cardTypeTv.text = "新能源"
        } else {
            cardTypeTv.text = "燃油车"

        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from SetPayPwdActivity queries the status again.
        queryPayPwdStatus()
    }


    override fun onDestroy() {
        super.onDestroy()
        payDialogHelper.release()
    }

    // Status "1" comes from the verification paths and "2" from the switch‑off confirmation; a
    // null car_Id is sent as an empty id.
    internal fun setNoSensePay(status: String) {
        showNetworkDialog()
        var id = carBean?.car_Id?: ""

        RetrofitClientProxy.getInstance()
            .reqOpenCarNoSensePay(ReqOpenCarNoSensePayBean(id, status), object : WebDataSubscriber<WebResponseBody>() {
                override fun onSuccess(response: ResponseBean?, webResponseBody: WebResponseBody?) {
                    dismissNetworkDialog()
                    // The switch is set only from a successful reply; for example, status "2"
                    // leaves it unchecked.
                    toggleButton.isChecked = status == "1"
                }

                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    toggleButton.isEnabled = true
                    dismissNetworkDialog()
                    toastShort(e?.errorMessage)
                }
            })
    }



    // The switch stays hidden until the status arrives, so it can't be tapped before its handler
    // exists; on error it stays hidden.
    private fun queryPayPwdStatus() {
        toggleButton.visibility = View.GONE
        RetrofitClientProxy.getInstance().reqPayPwdStatus(UserIdBean(), object : WebDataSubscriber<RespPayPwdStatus>() {
            override fun onSuccess(response: ResponseBean?, bean: RespPayPwdStatus?) {
                dismissNetworkDialog()
                // Only "3" triggers the set‑password prompt; any other value, or a null bean, goes
                // straight on to wiring the switch.
                when (bean?.secret_flat) {
                    "3" -> {
                        dialogHelper.alert("温馨提示", "您还未设置支付密码是否前往设置？", "取消",
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                                // Cancelling closes the screen, because switching on can't be
                                // verified without a pay password.
                                finish()

                            }, "确定", DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                                // The next onResume checks the status again once the user returns.
                                startActivity(SetPayPwdActivity::class.java)
                            })
                    }
                }

                // Each successful query replaces the listener, so handlers never stack up.
                toggleButton.setOnClickListener {

                    // A ToggleButton flips its checked state before the click listener runs, so
                    // true here means the user tried to switch on; the state is put back at once
                    // and changes only after verification and the server call.
                    if (toggleButton.isChecked) {
                        toggleButton.isChecked = false
                        dialogHelper.alert("温馨提示", "是否开启无感支付", "取消",
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                                toggleButton.isChecked = false
                            }, "确定", DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                                // Switching on always goes through verification first, with empty
                                // tips.
                                selectPayWay("")
                            })

                    } else {
                        // The user tried to switch off, so the switch is put back to checked until
                        // the user confirms.
                        toggleButton.isChecked = true

                        dialogHelper.alert("温馨提示", "是否关闭无感支付", "取消",
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                            }, "确定", DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                                toggleButton.isChecked = false
                                setNoSensePay("2")
                            })
                    }
                }
                toggleButton.visibility = View.VISIBLE
                toggleButton.isEnabled = true
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }


    /**
     * 选择支付方式
     */
    internal fun selectPayWay(tips: String) {
        // 当前设备是否支持指纹支付
        if (FingerprintsUtil.fingerprintPayCheck()) {
            // 指纹信息发生变化，改用支付密码验证。
            if (FingerprintsUtil.enrolledFingerprints(this@SetCarNoSenseStatusActivity)) {
                // When enrolledFingerprints returns true, the user is told the fingerprints
                // changed and is moved to the password dialog.
                dialogHelper.alert("温馨提示", "系统检测到您的指纹信息发生变化，请输入支付密码验证",
                    "", null, "确定",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        showPayPwdDialog(tips)
                    })
            } else {
                // Shows the fingerprint pay dialog and then starts the lock dialog with the Soter
                // callback; the listener lets the user switch to the password or scan again.
                payDialogHelper.showFingerprintPayDialog(
                    object : FingerprintPayDialog.ChangeModeListener {
                        override fun startPayPwdMode() {
                            showPayPwdDialog(tips)
                        }

                        override fun startFingerprintLockMode() {
                            payDialogHelper.showFingerprintLockDialog(MySoterProcessCallback(tips))
                        }

                        override fun onCancel() {
                        }
                    }, "")
                    .showFingerprintLockDialog(MySoterProcessCallback(tips))
            }
        } else {
            // 设备不支持指纹支付。直接展示密码支付框。
            showPayPwdDialog(tips)
        }
    }


    // The tips text appears above the keypad; after a failed check it carries the server's error
    // message.
    fun showPayPwdDialog(tips: String) {
        // Dismisses any dialog still showing, so repeated attempts don't stack dialogs.
        if (randomKeyboardDialog != null && randomKeyboardDialog?.isShowing!!) {
            randomKeyboardDialog?.dismiss()
            randomKeyboardDialog = null
        }

        randomKeyboardDialog = object : RandomKeyboardDialog(this@SetCarNoSenseStatusActivity, R.style.randomkey_dialog) {
            override fun onCloseRandomKeyBoard() {
                super.onCloseRandomKeyBoard()
                randomKeyboardDialog?.dismiss()
            }

            override fun onDoneRandomKeyBoard(keys: String) {
                super.onDoneRandomKeyBoard(keys)
                // Input shorter than 5 characters is rejected here and the dialog stays open; for
                // example, "1234" only shows a toast.
                if (TextUtils.isEmpty(keys) || keys.length < 5) {
                    toastShort("请输入有效支付密码")
                } else {
                    if (randomKeyboardDialog != null) {
                        // The dialog is closed before the network check, and a failed check opens
                        // a fresh one.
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
        val customerId = SpManager.getInstance().userPreferences.customerId
        // Only the hex MD5 digest is sent, together with the customerId from the stored user
        // preferences.
        val payPwdHex = Util.MD5HexStr(pwd)
        RetrofitClientProxy.getInstance().reqCheckPayPwd(ReqCheckPayPwd(customerId, payPwdHex), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(response: ResponseBean?, bean: WebResponseBody?) {
                setNoSensePay("1")
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                // Reopens the password dialog with the error as tips, so the user can try again
                // until the check succeeds or they close it.
                showPayPwdDialog("" + e?.errorMessage)
            }
        })
    }

    // Turns a Soter authentication result into the next step, keeping the caller's tips for the
    // password fallback.
    inner class MySoterProcessCallback(private var tips: String) : SoterProcessCallback<SoterProcessAuthenticationResult> {
        override fun onResult(result: SoterProcessAuthenticationResult) {
            // On success both fingerprint dialogs are closed before switching on.
            if (result.isSuccess) {
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                setNoSensePay("1")

            } else if (result.errCode == 12
                || result.errCode == 11
                || result.errCode == 3
                || result.errCode == 22) {
                // For these specific error codes, the user falls back to the password dialog with
                // the original tips.
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                showPayPwdDialog(tips)
            } else if (result.errCode == 24) {
                // Only the lock dialog closes; the pay dialog stays, so the user can choose a mode
                // again.
                payDialogHelper.closeFingerprintLockDialog()
            } else if (result.errCode == 25) {
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                // This code also falls back to the password dialog, with a fixed message in place
                // of the caller's tips.
                showPayPwdDialog("指纹验证失败，请输入支付密码验证")
            } else {
                // Any other error code closes both dialogs, shows an alert, and opens the password
                // dialog once it is dismissed.
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                dialogHelper.alert("温馨提示", "指纹调用失败，将为您切换到支付密码校验",
                    "", null, "知道了",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        showPayPwdDialog("指纹调用失败，已为您切换到支付密码校验")
                    })
            }
        }
    }

    // A null car does nothing: no progress dialog and no request.
    internal fun removeCar(car: CarBean?) {
        if (car != null) {
            showNetworkDialog()
            var req = ReqCardRemoveBean(car.car_Id)
            RetrofitClientProxy.getInstance()
                .reqRemoveCar(req, object : WebDataSubscriber<WebResponseBody>() {
                    override fun onSuccess(response: ResponseBean?, t: WebResponseBody?) {
                        dismissNetworkDialog()
                        toastShort("删除成功")
                        // The screen closes 1500 ms after the success toast.
                        delayedFinish(1500)
                    }

                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        // On failure the screen stays open and only the error is shown.
                        dismissNetworkDialog()
                        toastShort(e?.errorMessage)
                    }
                })
        }

    }
}
