/*
 * Lets the user turn fingerprint payment on or off, and keeps the stored switch state in step with
 * the device's fingerprint setup. Turning it on takes three steps in order: fingerprintCheck tests
 * the device, showPayPwdDialog collects the payment password, and checkPayPwd verifies it with the
 * server and makes a fingerprint key before runSuccess saves the result. The screen's
 * fingerprintLockBean holds the pending state. Most changes to it are written back only when
 * finish runs, but runSuccess and enrolledFingerprints save straight away.
 */
package com.zendeto.app.oil.personal.safe

import android.app.KeyguardManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.text.TextUtils

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.local.FingerprintLockBean
import com.zendeto.app.oil.data.req.ReqCheckPayPwd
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
import com.tencent.soter.wrapper.SoterWrapperApi
import kotlinx.android.synthetic.main.activity_fingerprint_lock.*

class FingerprintLockActivity : BaseActivity(){
    // Loaded once when the activity is built. Its fingerprintLock values, as set here, are "-1"
    // for no hardware, "0" for no enrolled fingerprint or no secure lock screen, "1" for off and
    // "2" for on.
    val fingerprintLockBean: FingerprintLockBean = FingerprintsUtil.fromFingerprintLockJson()
    private var randomKeyboardDialog: RandomKeyboardDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fingerprint_lock)
        setCommTitle("指纹设置")

        fingerprintLockBean.isShowRedPoint = false
        // Only "2" shows the switch as on; "1", "-1", "0" and any other value show it as off.
        when(FingerprintsUtil.getFingerprintLock()) {
            "1" -> toggleButton.isChecked = false
            "2" -> toggleButton.isChecked = true
            else -> toggleButton.isChecked = false
        }

        // 开启/关闭指纹支付
        toggleButton.setOnClickListener {
            // The switch has already flipped by the time this listener runs, so true means the
            // user is trying to turn it on. It is set back at once and only becomes checked in
            // runSuccess or when the user cancels the close dialog.
            if (toggleButton.isChecked) {
                toggleButton.isChecked = false
                if (fingerprintCheck()) {
                     //通过指纹验证，且开启指纹功能后，弹出支付密码对话框，验证支付密码
                     showPayPwdDialog("")

                } else if (fingerprintLockBean.fingerprintLock == "0") {
                    // Only the "0" case, an unmet setup that the user can fix, offers the settings
                    // shortcut. When there is no hardware, fingerprintCheck has already shown a
                    // toast, so nothing more happens.
                    dialogHelper.alert("温馨提示", "未检测到生物指纹,去手机设置指纹识别功能",
                            "取消", DialogInterface.OnClickListener { di, i ->
                        di.dismiss()
                    },
                            "去设置", DialogInterface.OnClickListener { di, i ->
                        di.dismiss()
                        startFingerprintManager()
                    })
                }
            } else {
                // The user is trying to turn it off, so the switch stays on until the close dialog
                // is confirmed.
                toggleButton.isChecked = true
                closeFingerprintLockDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reads the stored state, not the screen's bean. It catches fingerprints being added or
        // removed in system settings while payment was enabled.
        if (fingerprintPayCheck()) {
            if (enrolledFingerprints() == true){
                // Keep the screen's bean in step, or finish() would save "2" back.
                fingerprintLockBean.fingerprintLock = "1"
                toggleButton.isChecked = false
                dialogHelper.alert("温馨提示",
                        "系统检测到您的指纹信息发生变化已关闭指纹支付，请输入支付密码重新验证",
                        "", null,
                        "确定", DialogInterface.OnClickListener { di, i ->
                    di.dismiss()
                })
            }
        }
    }

    override fun finish() {
        // Saves the bean every time the screen closes, including the "1", "0" and "-1" values that
        // the dialogs and checks set only in memory.
        FingerprintsUtil.saveUserFingerprintsStatus(fingerprintLockBean)
        super.finish()
    }

    /*录入了新指纹*/
    private fun enrolledFingerprints(): Boolean {
        var fingerprintLockBean = FingerprintsUtil.fromFingerprintLockJson()
        // The stored count was recorded in runSuccess. For example, with a saved count of 2 and 3
        // fingerprints now enrolled, the counts differ, so "1" is saved and the method returns
        // true. A saved count of 0 never counts as a change.
        if (fingerprintLockBean.count > 0 && fingerprintLockBean.count != FingerprintsUtil.getEnrolledFingerprints(this@FingerprintLockActivity)) {
            fingerprintLockBean.fingerprintLock = "1"
            FingerprintsUtil.saveUserFingerprintsStatus(fingerprintLockBean)
            return true
        }
        return false
    }

    private fun fingerprintPayCheck(): Boolean {
        val fingerprintLockBean = FingerprintsUtil.fromFingerprintLockJson()
        return fingerprintLockBean.fingerprintLock == "2"
    }


    //关闭指纹支付弹窗
    internal fun closeFingerprintLockDialog() {

        dialogHelper.alert("关闭支付指纹吗？", "关闭后每次支付都需要输入密码",
                "取消", DialogInterface.OnClickListener { di, i ->
            di?.dismiss()
            // Cancelling puts the switch back on, because the listener had reset it to checked and
            // the user's tap had been undone.
            toggleButton?.isChecked = true
        },
                "确定", DialogInterface.OnClickListener { di, i ->
            di?.dismiss()
            // This is only held in memory until finish saves it.
            fingerprintLockBean.fingerprintLock = "1"
            toggleButton?.isChecked = false
        })
    }


    /*****  验证支付的时候使用 */

    //支付密码随机键盘
    fun showPayPwdDialog(tips: String) {
        var flag: Boolean? = null
        // Any keypad that is already showing is dismissed before a new one replaces it, so the tip
        // text is always fresh.
        if (this.randomKeyboardDialog != null) {
            if (randomKeyboardDialog != null) {
                flag = randomKeyboardDialog!!.isShowing()
            }
            if (flag == null) {
                throw NullPointerException()
            }
            if (flag) {
                if (randomKeyboardDialog != null) {
                    randomKeyboardDialog!!.dismiss()
                }
                this.randomKeyboardDialog = null
            }
        }
        this.randomKeyboardDialog = object : RandomKeyboardDialog(this@FingerprintLockActivity, R.style.randomkey_dialog) {

            override fun onCloseRandomKeyBoard() {
                super.onCloseRandomKeyBoard()
                if (randomKeyboardDialog != null) {
                    randomKeyboardDialog!!.dismiss()
                }
                // Closing the keypad without a password leaves the feature off.
                toggleButton?.isChecked = false
            }

            override fun onDoneRandomKeyBoard(keys: String) {
                super.onDoneRandomKeyBoard(keys)
                // A password of fewer than 5 characters, for example "1234", shows a toast and
                // leaves the keypad open for another try.
                if (TextUtils.isEmpty(keys) || keys.length < 5) {
                    toastShort("请输入有效支付密码")
                    return
                } else {
                    if (randomKeyboardDialog != null) {
                        randomKeyboardDialog!!.cancel()
                    }
                    checkPayPwd(keys)
                }
            }
        }
        this.randomKeyboardDialog?.setTips(tips)
        this.randomKeyboardDialog?.setGravityBottom()
        this.randomKeyboardDialog?.setCanceledOnTouchOutside(false)
        this.randomKeyboardDialog?.show()
        this.randomKeyboardDialog?.widthMatchParent()
    }


    fun checkPayPwd(pwd: String) {
        showNetworkDialog()
        var api = RetrofitClientProxy.getInstance()
        // Only the MD5 hex digest of the password is sent, together with the customer id read from
        // shared preferences.
        var reqInfo = ReqCheckPayPwd(SpManager.getInstance().userPreferences.customerId, Util.MD5HexStr(pwd))
        api.reqCheckPayPwd(reqInfo, object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                dismissNetworkDialog()
                // A successful password check leads to one of two ways of making a key. When Soter
                // is supported, the key is prepared asynchronously through a callback; otherwise
                // initKey runs on the spot.
                if (SoterWrapperApi.isSupportSoter()) {
                    showNetworkDialog()
                    FingerprintsUtil.prepareAuthKey("", object : FingerprintsUtil.IOnAuthKeyPrepared {
                        override fun onResult(passwordDigestUsed: String, isSuccess: Boolean) {
                            dismissNetworkDialog()
                            if (isSuccess) {
                                runSuccess()
                            } else {
                                toastShort("指纹密钥生成失败，暂时无法开启")
                                // The switch is unchecked again so that it does not show as on
                                // when no key was made.
                                toggleButton?.isChecked = false
                            }
                        }
                    })
                } else {
                    showNetworkDialog()
                    var fingerprintCipher = FingerprintsUtil.initKey()
                    dismissNetworkDialog()
                    // A null cipher means no key was made. The switch was already reset to off by
                    // the click listener, so it stays off.
                    if (fingerprintCipher == null) {
                        toastShort("指纹密钥生成失败，暂时无法开启")
                    } else {
                        runSuccess()
                    }
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                // On failure the keypad reopens with the server's error message as its tip, so the
                // user can enter the password again.
                showPayPwdDialog("${e?.errorMessage}")
            }
        })
    }

    internal fun runSuccess() {
        toastShort("开通成功")
        toggleButton?.isChecked = true
        fingerprintLockBean.fingerprintLock = "2"
        // Records how many fingerprints are enrolled now, so that a later onResume can tell when
        // this number changes. The result is saved at once rather than waiting for finish.
        fingerprintLockBean.count = FingerprintsUtil.getEnrolledFingerprints(this@FingerprintLockActivity)
        FingerprintsUtil.saveUserFingerprintsStatus(fingerprintLockBean)
    }


    internal fun startFingerprintManager() {
        // Tries each settings screen in order: two fixed components, then the generic fingerprint
        // settings component, then the system settings action. The first one that resolves to an
        // activity is opened. If none of them resolves, nothing is launched.
        val oppo1 = Intent()
        oppo1.setClassName("com.android.settings", "com.android.settings.Settings\$FingerprintEnrollSuggestionActivity")
        val oppo2 = Intent()
        oppo2.setClassName("com.coloros.fingerprint", "com.coloros.fingerprint.FingerLockActivity")
        val main = Intent()
        main.setClassName("com.android.settings", "com.android.settings.fingerprint.FingerprintSettingsActivity")
        val newIntent = Intent()
        newIntent.action = "android.settings.SETTINGS"

        // 依次尝试，打开第一个可用的设置页面
        for (intent in listOf(oppo1, oppo2, main, newIntent)) {
            if (packageManager.queryIntentActivities(intent, 0).size > 0) {
                // The settings fallback keeps its own action; only the component intents take VIEW.
                if (intent.component != null) intent.action = Intent.ACTION_VIEW
                startActivity(intent)
                return
            }
        }
    }


    //手机指纹数据库验证
    internal fun fingerprintCheck(): Boolean {
        var soterSupportSoter = false
        try {
            val fingerprintManager = FingerprintManagerCompat.from(this@FingerprintLockActivity)

            // When no hardware is detected the method does not return early. The lock-screen check
            // still runs, and the final result depends on the Soter check at the end.
            val report = !fingerprintManager.isHardwareDetected
            if (report) {
                toastShort("系统不支持指纹功能")
                fingerprintLockBean.fingerprintLock = "-1"
                soterSupportSoter = false
            } else {
                soterSupportSoter = true
                //硬件支持，检查是否有录入指纹
                val hasEnrolledFingerprints = fingerprintManager.hasEnrolledFingerprints()
                val enrolled = !hasEnrolledFingerprints
                // No enrolled fingerprint returns false at once with state "0", which is what lets
                // the click listener offer the settings shortcut.
                if (enrolled) {
                    toastShort("至少在系统中添加一个指纹")
                    fingerprintLockBean.fingerprintLock = "0"
                    return false
                }
            }

            // 如果当前是 Android 6.0 以上版本，检查是否有加锁屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // KeyguardManager is fetched by class only on API 23 and above, where this
                // overload of getSystemService exists.
                val keyguardManager = getSystemService(KeyguardManager::class.java)
                val notSecure = !keyguardManager.isKeyguardSecure
                if (notSecure) {
                    toastShort("屏幕未设置锁屏 请先设置锁屏并添加一个指纹")
                    fingerprintLockBean.fingerprintLock = "0"
                    return false
                }
            }
        } catch (e: Exception) {
            toastShort("系统不支持指纹功能")
            fingerprintLockBean.fingerprintLock = "-1"
            soterSupportSoter = false
        }

        // When Soter is supported this returns true for any path that did not return early.
        // Otherwise the hardware result stored in soterSupportSoter decides.
        return if (!SoterWrapperApi.isSupportSoter()) {
            return  soterSupportSoter
        } else {
            true
        }

    }
}
