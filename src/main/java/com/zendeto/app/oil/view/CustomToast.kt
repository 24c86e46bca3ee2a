package com.zendeto.app.oil.view

import android.app.Activity
import android.widget.Toast

/**
 * The app's toast: the message for about [duration] milliseconds (short up to 2 s, else long).
 */
class CustomToast private constructor(private val toast: Toast) {

    fun show() {
        toast.show()
    }

    companion object {
        @JvmStatic
        fun makeText(activity: Activity, message: String, duration: Int): CustomToast {
            val length = if (duration > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            return CustomToast(Toast.makeText(activity, message, length))
        }
    }
}
