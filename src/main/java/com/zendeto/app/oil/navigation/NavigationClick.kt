/*
 * A shared, stateless dialog button listener that only dismisses the clicked dialog.
 */
package com.zendeto.app.oil.navigation

import android.content.DialogInterface

internal object NavigationClick : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
