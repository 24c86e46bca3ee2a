/*
 * Retry button after a wrong payment password (code 1000): dismisses the dialog and reopens the
 * payment password dialog with the flag false and no message.
 */
package com.zendeto.app.oil.pay

import android.content.DialogInterface

internal class PwdErrorRetryListener(private val subscriber: ReqQrConsumeSubscriber) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
        subscriber.activity.showPayPwdDialog(false, "")
    }
}
