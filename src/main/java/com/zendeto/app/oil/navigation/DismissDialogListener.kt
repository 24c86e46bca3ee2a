/*
 * Click listener that only dismisses the dialog it is attached to.
 */
package com.zendeto.app.oil.navigation

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
