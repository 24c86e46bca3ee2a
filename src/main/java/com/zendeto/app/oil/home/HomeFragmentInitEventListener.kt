/*
 * Click listener object whose handler does nothing.
 */
package com.zendeto.app.oil.home

import android.view.View

internal object HomeFragmentInitEventListener: View.OnClickListener{
    override fun onClick(view: View?) {
    }
}
