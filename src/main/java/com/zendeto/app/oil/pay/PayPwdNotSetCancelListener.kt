/*
 * Cancel button of the prompt shown when no payment password is set: dismisses the dialog and
 * finishes the payment activity.
 */
package com.zendeto.app.oil.pay

import android.content.DialogInterface

internal class PayPwdNotSetCancelListener(private val subscriber: QueryPayPwdStatusSubscriber) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
        subscriber.activity.finish()
    }

}
