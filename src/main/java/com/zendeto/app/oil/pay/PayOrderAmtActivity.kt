/*
 * Shows a pushed payment order and takes payment for it by fingerprint or by password. onCreate
 * reads the PushBillMsgBean from the "content" extra, fills the amount views and writes the order
 * id and pay amount into the shared reqQrConsume request. payClick goes through selectPayWay to
 * the fingerprint dialogs or the random keyboard. Both routes end in reqQrConsume(), whose error
 * branches can reopen the keyboard, open the unlock page or close the activity. The title button,
 * the back key and onBack all go to showCancelOrder, so leaving always asks first.
 */
package com.zendeto.app.oil.pay

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.req.ReqCancelPayOrder
import com.zendeto.app.oil.data.req.ReqQrConsume
import com.zendeto.app.oil.data.rec.ConsumeBillBean
import com.zendeto.app.oil.personal.safe.accountpwd.UnlockCodeAccountPwdActivity
import com.zendeto.app.oil.randmonkeyboard.FingerprintPayDialog
import com.zendeto.app.oil.randmonkeyboard.PayDialogHelper
import com.zendeto.app.oil.randmonkeyboard.RandomKeyboardDialog
import com.zendeto.app.oil.websocket.PushBillMsgBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.FingerprintsUtil
import com.zendeto.framework.app.util.Util
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback
import kotlinx.android.synthetic.main.activity_pay_order_amt.*

class PayOrderAmtActivity : BaseActivity() {

    private var offerAmt = 0 // 优惠的总金额

    private var pushBillMsgBean: PushBillMsgBean? = null

    private val payDialogHelper = PayDialogHelper(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_order_amt)
        // A missing extra or one of the wrong type finishes the page and returns at once, which is
        // why later code can use pushBillMsgBean!! without checks.
        pushBillMsgBean = intent.getSerializableExtra("content") as? PushBillMsgBean ?: run { finish();return }
        setCommTitle("支付订单")
        title_tv_amount.text = "取消"
        title_tv_amount.visibility = View.VISIBLE
        title_tv_amount.setOnClickListener { showCancelOrder() }

        reqQrConsume.orderId = pushBillMsgBean!!.ORDERID
        payAmtTv.text = "- " + Util.formatFen2Yuan(pushBillMsgBean!!.PAY_AMT)
        orderAmtTv.text = Util.formatFen2Yuan(pushBillMsgBean!!.ORDER_AMT)
        // An empty order id only shows a toast and schedules a finish after 1500 ms. onCreate
        // keeps running and still fills in the rest of the page.
        if (reqQrConsume.orderId.isNullOrEmpty()) {
            toastShort("无效的订单")
            delayedFinish(1500)
        }
        try {
            // The discount is summed from DISCOUNT_AMT and CHIT_DEDUCT_AMT. Each value is parsed
            // by formatAmt, so a null or non-numeric value counts as 0. For example, "150" and
            // null give 150, and the row is shown; two nulls give 0, and the row stays hidden.
            offerAmt = formatAmt(pushBillMsgBean!!.DISCOUNT_AMT)
        } catch (e: Exception) {
        }
        try {
            offerAmt += formatAmt(pushBillMsgBean!!.CHIT_DEDUCT_AMT)
        } catch (e: Exception) {
        }
        if (offerAmt > 0) {
            offerAmtTv.text = "- ${Util.formatFen2Yuan("" + offerAmt)}"
            offerAmtLayout.visibility = View.VISIBLE
        }
        // payAmt is stored as the formatted string from formatFen2Yuan. The keyboard and
        // fingerprint dialogs show this same value.
        var payAmt = Util.formatFen2Yuan(pushBillMsgBean!!.PAY_AMT)
        reqQrConsume.payAmt = payAmt
    }

    // Returns the string parsed as an Int. Null, blank or non-numeric input gives 0 instead of
    // throwing.
    private fun formatAmt(amt: String?): Int {
        return try {
            amt!!.toInt()
        } catch (e: Exception) {
            0
        }
    }


    // The "取消" button only closes the alert. "确定" finishes the activity first and then sends a
    // cancel request for ORDERID. Both callbacks of that request are empty, so its result never
    // reaches the user.
    private fun showCancelOrder() {
        dialogHelper.alert("温馨提示", "您是否取消这笔订单，放弃后请选择其他支付方式", "取消",
                DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                },
                "确定", DialogInterface.OnClickListener { di, _ ->
            di.dismiss()
            finish()
            pushBillMsgBean!!.apply {
                if (TextUtils.isEmpty(this.ORDERID)) {
                    // An empty ORDERID skips the cancel request, but the page has already been
                    // finished.
                    return@OnClickListener
                }
                RetrofitClientProxy.getInstance().reqCancelPayOrder(ReqCancelPayOrder(this.ORDERID), object : WebDataSubscriber<WebResponseBody>() {
                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    }

                    override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                    }
                })
            }
        })
    }

    // The back key is consumed here, so it never closes the page directly and always goes through
    // the cancel prompt.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelOrder()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBack(v: View?) {
        showCancelOrder()
    }


    fun payClick(view: View) {
        selectPayWay("")
    }


    // tips is passed on unchanged to every password dialog this method can open. If
    // fingerprintPayCheck fails, the password keyboard opens at once.
    private fun selectPayWay(tips: String) {
        if (FingerprintsUtil.fingerprintPayCheck()) {
            // When enrolledFingerprints returns true, the alert reports a fingerprint change, and
            // its only button opens the password keyboard.
            if (FingerprintsUtil.enrolledFingerprints(this)) {
                dialogHelper.alert("温馨提示",
                        "系统检测到您的指纹信息发生变化，请输入支付密码验证",
                        "", null, "确定", DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                    showPayPwdDialog(tips)
                })
            } else {
                // The pay dialog is built with the amount, and the lock dialog is opened straight
                // after it using a new MySoterProcessCallback. The user can then move between the
                // lock dialog and password mode through the listener.
                payDialogHelper.showFingerprintPayDialog(object : FingerprintPayDialog.ChangeModeListener {
                    override fun onCancel() {
                    }

                    override fun startPayPwdMode() {
                        showPayPwdDialog(tips)
                    }

                    override fun startFingerprintLockMode() {
                        payDialogHelper.showFingerprintLockDialog(MySoterProcessCallback(tips))
                    }
                }, reqQrConsume.payAmt).showFingerprintLockDialog(MySoterProcessCallback(tips))
            }
        } else {
            showPayPwdDialog(tips)
        }
    }

    fun showPayPwdDialog(tips: String) {
        // Any keyboard that is still showing is dismissed and replaced. This keeps only one
        // keyboard tracked in randomKeyboardDialog.
        if (randomKeyboardDialog != null && randomKeyboardDialog!!.isShowing) {
            randomKeyboardDialog!!.dismiss()
            randomKeyboardDialog = null
        }
        randomKeyboardDialog = object : RandomKeyboardDialog(this, R.style.randomkey_dialog) {
            override fun onCloseRandomKeyBoard() {
                super.onCloseRandomKeyBoard()
            }

            override fun onDoneRandomKeyBoard(keys: String) {
                super.onDoneRandomKeyBoard(keys)
                // Input shorter than 5 characters is rejected with a toast and the keyboard stays
                // open. Valid input closes the keyboard and is MD5-hashed into payPwd before the
                // request is sent.
                if (!TextUtils.isEmpty(keys) && keys.length >= 5) {
                    randomKeyboardDialog?.cancel()
                    val md5Psd = Util.MD5HexStr(keys)
                    reqQrConsume.payPwd = md5Psd
                    reqQrConsume(reqQrConsume)
                } else {
                    toastShort("请输入有效支付密码")
                }
            }
        }
        randomKeyboardDialog?.setTips(tips)
        randomKeyboardDialog?.setPayAmt(reqQrConsume.payAmt)
        randomKeyboardDialog?.setGravityBottom()
        // Back on the keyboard finishes the whole activity, not just the dialog. Only the first
        // key event counts (repeatCount 0); repeats return false.
        randomKeyboardDialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) { //监听键盘事件
                if (event.repeatCount == 0 && randomKeyboardDialog!!.isShowing) {
                    finish()
                    return@setOnKeyListener true
                }
            }
            false
        }
        // Touching outside cannot close the keyboard, so the user must enter a password or press
        // back.
        randomKeyboardDialog?.setCanceledOnTouchOutside(false)
        randomKeyboardDialog?.show()
        randomKeyboardDialog?.widthMatchParent()
    }


    // Holds the keyboard currently shown, so showPayPwdDialog can close it before opening a new
    // one.
    private var randomKeyboardDialog: RandomKeyboardDialog? = null


    // One request object is shared by every step. onCreate sets orderId and payAmt, and the
    // password path adds payPwd before each send.
    val reqQrConsume = ReqQrConsume()
    fun reqQrConsume(reqQrConsume: ReqQrConsume) {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqQrConsume(reqQrConsume, object : WebDataSubscriber<ConsumeBillBean>() {
            override fun onSuccess(t: ResponseBean?, w: ConsumeBillBean?) {
                dismissNetworkDialog()
                toastShort("支付成功")
                // On success, a toast is shown and the page closes 2000 ms later.
                delayedFinish(2000)
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                // The codes "1000" and "1001" offer a retry, which opens a keyboard with no tip,
                // or a finish. "DS03I09" offers a skip that finishes, or opens
                // UnlockCodeAccountPwdActivity while this page stays. Each matched branch returns
                // early, so only unmatched codes reach the generic handling below.
                when (e?.code) {
                    "1000" -> { // 支付密码错误
                        dialogHelper.alert("温馨提示", "你输入的支付密码错误，是否重新输入？", "取消",
                                DialogInterface.OnClickListener { di, _ ->
                                    di.dismiss()
                                    finish()
                                },
                                "确定", DialogInterface.OnClickListener { di, _ ->
                            di.dismiss()
                            showPayPwdDialog("")
                        })
                        return
                    }
                    "1001" -> { //交易密码错误
                        dialogHelper.alert("温馨提示", "你输入的交易密码错误，是否重新输入？", "取消",
                                DialogInterface.OnClickListener { di, _ ->
                                    di.dismiss()
                                    finish()
                                },
                                "确定", DialogInterface.OnClickListener { di, _ ->
                            di.dismiss()
                            showPayPwdDialog("")
                        })
                        return
                    }
                    "DS03I09" -> { // 支付密码锁定中
                        dialogHelper.alert("交易密码锁定", "${e?.errorMessage}", "跳过", DialogInterface.OnClickListener { di, _ ->
                            di?.dismiss()
                            finish()
                        }, "找回密码", DialogInterface.OnClickListener { di, _ ->
                            di?.dismiss()
                            startActivity(UnlockCodeAccountPwdActivity::class.java)
                        })
                        return
                    }
                }
                // Unmatched codes, and a null error, show the message both as a toast and in an
                // alert. The alert's only button finishes the page.
                toastShort("${e?.errorMessage}")
                dialogHelper.alert("温馨提示", e?.errorMessage, "", null, "知道了", DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                    finish()
                })

            }
        })
    }

    // Handles each fingerprint result and keeps tips for the password fallback. Success closes
    // both fingerprint dialogs and sends the shared request. Codes 12, 11, 3 and 22 switch to the
    // keyboard with the original tips. Code 24 closes only the lock dialog, leaving the pay dialog
    // open. Code 25 opens the keyboard with a fixed failure tip. Any other code shows an alert
    // first and then opens the keyboard.
    inner class MySoterProcessCallback(private var tips: String) : SoterProcessCallback<SoterProcessAuthenticationResult> {
        override fun onResult(result: SoterProcessAuthenticationResult) {
            // Every result is logged at error level, including successful ones.
            Log.e("SoterProcessCallback", result.errMsg + "     " + result.errCode)
            when {
                result.isSuccess -> {
                    payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                    reqQrConsume(reqQrConsume)
                }

                result.errCode == 12 || result.errCode == 11 || result.errCode == 3 || result.errCode == 22 -> {
                    // 指纹不可用状态，切换到密码支付
                    payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                    showPayPwdDialog(tips)
                }
                // 关闭指纹验证框
                result.errCode == 24 -> payDialogHelper.closeFingerprintLockDialog()
                result.errCode == 25 -> {
                    // 指纹验证失败，需输入支付密码验证
                    payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                    showPayPwdDialog("指纹验证失败，请输入支付密码验证")
                }
                else -> {
                    // 其他问题，指纹框不可用
                    payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                    dialogHelper.alert("温馨提示", "指纹调用失败，将为您切换到支付密码校验", "", null, "知道了", DialogInterface.OnClickListener { di, _ ->
                        di.dismiss()
                        showPayPwdDialog("指纹调用失败，已为您切换到支付密码校验")
                    })
                }
            }
        }

    }

}
