/*
 * Recovery button for a locked trade password: dismisses the dialog if there is one and opens the
 * unlock screen, without finishing the payment activity.
 */
package com.zendeto.app.oil.pay

import android.content.DialogInterface

import com.zendeto.app.oil.personal.safe.accountpwd.UnlockCodeAccountPwdActivity

internal class TradePwdFindBackListener(private val subscriber: ReqQrConsumeSubscriber) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        subscriber.activity.startActivity(UnlockCodeAccountPwdActivity::class.java)
    }
}
