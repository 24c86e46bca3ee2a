/*
 * Dismisses the GPS prompt dialog when its cancel button is pressed, nothing else.
 */
package com.zendeto.app.oil.home

import android.content.DialogInterface

internal object GpsPromptCancelListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

}
