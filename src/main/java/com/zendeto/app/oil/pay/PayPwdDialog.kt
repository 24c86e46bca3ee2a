/*
 * Shows the payment-password keyboard for QrCodePayActivity. Closing it cancels the current order
 * and finishes the activity. Input of at least five characters is stored on the activity's request
 * as its MD5 hex string, then either the bank password dialog opens (is2Dialog) or the request is
 * sent.
 */
package com.zendeto.app.oil.pay

import android.content.Context
import android.text.TextUtils
import com.zendeto.app.oil.randmonkeyboard.RandomKeyboardDialog
import com.zendeto.framework.app.util.Util

/**
 * 支付密码弹框
 */
class PayPwdDialog(private val activity: QrCodePayActivity,  private val is2Dialog: Boolean, context: Context?,  themeResId: Int) : RandomKeyboardDialog(context, themeResId) {
    override fun onCloseRandomKeyBoard() {
        super.onCloseRandomKeyBoard()
        activity.closePayOrder(activity.reqQrConsume.orderId)
        activity.finish()
    }

    override fun onDoneRandomKeyBoard(keys: String) {
        super.onDoneRandomKeyBoard(keys)
        // Empty input or input under five characters, such as four digits, shows a toast and
        // returns before anything is hashed or sent.
        if (TextUtils.isEmpty(keys) || keys.length < 5) {
            activity.toastShort("请输入有效支付密码")
            return
        }
        if (activity.randomKeyboardDialog != null) {
            activity.randomKeyboardDialog?.cancel()
        }
        activity.reqQrConsume.payPwd = Util.MD5HexStr(keys)
        if (is2Dialog) {
            activity.showBankPwdDialog()
        } else {
            activity.reqQrConsume(activity.reqQrConsume)
        }
    }
}
