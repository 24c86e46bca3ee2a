/*
 * Cancel button after a wrong trade password (code 1001): dismisses the dialog and finishes the
 * payment activity.
 */
package com.zendeto.app.oil.pay

import android.content.DialogInterface

internal class TradePwdErrorCancelListener(private val subscriber: ReqQrConsumeSubscriber) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
        subscriber.activity.finish()
    }
}
