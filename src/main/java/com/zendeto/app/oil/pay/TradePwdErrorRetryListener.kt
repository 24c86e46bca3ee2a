/*
 * Retry button after a wrong trade password (code 1001): dismisses the dialog and opens the bank
 * password dialog again.
 */
package com.zendeto.app.oil.pay

import android.content.DialogInterface

internal class TradePwdErrorRetryListener(private val subscriber: ReqQrConsumeSubscriber) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
        subscriber.activity.showBankPwdDialog()
    }
}
