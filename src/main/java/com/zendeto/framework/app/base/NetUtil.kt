/*
 * Declares a class whose only member is a function taking a Context.
 */
package com.zendeto.framework.app.base

import android.content.Context

class NetUtil {
    fun NetUtil(context :Context) {
    }
}
