/*
 * Confirm button of the prompt shown when no payment password is set: dismisses the dialog, opens
 * SetPayPwdActivity, then finishes the payment activity so it leaves the back stack.
 */
package com.zendeto.app.oil.pay

import android.content.DialogInterface

import com.zendeto.app.oil.personal.safe.SetPayPwdActivity

internal class PayPwdNotSetSetupListener(private val subscriber: QueryPayPwdStatusSubscriber) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
        subscriber.activity.startActivity(SetPayPwdActivity::class.java)
        subscriber.activity.finish()
    }

}
