/*
 * Adapts a Kotlin function to a dialog click listener, passing the dialog and the button index to
 * it unchanged.
 */
package com.zendeto.app.oil.navigation

import android.content.DialogInterface

internal class NavigationFragmentOnClickListener(private val function: (DialogInterface, Int) -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        function(di,i)
    }
}
