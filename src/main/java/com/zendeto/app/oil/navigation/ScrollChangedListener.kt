/*
 * A top-level scroll-layout listener with three empty callbacks; attaching it leaves all scroll
 * events unhandled.
 */
package com.zendeto.app.oil.navigation

import com.yinglan.scrolllayout.ScrollLayout

class ScrollChangedListener : ScrollLayout.OnScrollChangedListener {
    override fun onChildScroll(top: Int) {
    }

    override fun onScrollFinished(currentStatus: ScrollLayout.Status?) {
    }

    override fun onScrollProgressChanged(currentProgress: Float) {
    }
}
