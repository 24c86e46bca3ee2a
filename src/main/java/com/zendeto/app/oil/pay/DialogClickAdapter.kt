/*
 * Wraps a Kotlin function as a dialog click listener; a null dialog throws NullPointerException at
 * the !! assertion.
 */
package com.zendeto.app.oil.pay

import android.content.DialogInterface

internal class DialogClickAdapter(private val function: (DialogInterface, Int) -> Unit): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        function(dialog!!, which)
    }
}
