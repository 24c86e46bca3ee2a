/*
 * After a fingerprint failure, dismisses the dialog and falls back to the payment password dialog,
 * keeping the callback's bank-password flag and adding a fallback notice.
 */
package com.zendeto.app.oil.pay

import android.content.DialogInterface

internal class SoterFallbackDialogListener(private val callback: QrCodePayActivity.MySoterProcessCallback) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
        callback.activity.showPayPwdDialog(callback.isShowBankPwdDialog, "指纹调用失败，已为您切换到支付密码校验")
    }

}
