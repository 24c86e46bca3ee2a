/*
 * Skip button for a locked trade password: dismisses the dialog, tolerating null, and finishes the
 * payment activity.
 */
package com.zendeto.app.oil.pay

import android.content.DialogInterface

internal class TradePwdLockedSkipListener(private val subscriber: ReqQrConsumeSubscriber) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        subscriber.activity.finish()
    }
}
