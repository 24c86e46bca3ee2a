/*
 * Fits the fragment's bottom sheet and GPS button to the first row of the station list. Views are
 * looked up by id through fragment.view each time they are used, and nothing happens unless the
 * list's layout manager already has a child.
 */
package com.zendeto.app.oil.navigation

import android.widget.FrameLayout
import android.widget.ImageView
import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.framework.app.util.Util
import com.yinglan.scrolllayout.ScrollLayout
import com.yinglan.scrolllayout.content.ContentRecyclerView

internal class SetNavDataRunnable(private val fragment: NavigationFragment) : Runnable {
    override fun run() {
        if (fragment.view!!.findViewById<ContentRecyclerView>(R.id.sheetDialogRecyclerView) != null
                && fragment.view!!.findViewById<ContentRecyclerView>(R.id.sheetDialogRecyclerView)?.layoutManager != null
                && fragment.view!!.findViewById<ContentRecyclerView>(R.id.sheetDialogRecyclerView)?.layoutManager?.childCount!! > 0) {

            // Size the sheet to the first item once it has been laid out
            fragment.view!!.findViewById<ContentRecyclerView>(R.id.sheetDialogRecyclerView)?.layoutManager?.getChildAt(0)
                    ?.let {
                        // Posting to the row defers the work until the row has a measured height.
                        // The exit and max offsets both become the row height plus 56 dp; e.g. a
                        // 200 px row at density 2 gives 200 + 112 = 312 px.
                        it.post {
                            // The view may be gone by the time the post runs; returning here
                            // avoids using a null view.
                            if (fragment.view == null) return@post
                            fragment.view!!.findViewById<ScrollLayout>(R.id.mScrollLayout)?.let { layout ->
                                layout.setExitOffset(it.height + Util.dip2px(OilApplication.instance, 56f))
                            }
                            fragment.view!!.findViewById<ScrollLayout>(R.id.mScrollLayout)?.maxOffset = it.height + Util.dip2px(OilApplication.instance, 56f)
                            fragment.view!!.findViewById<ScrollLayout>(R.id.mScrollLayout)?.invalidate()
                            fragment.view!!.findViewById<ScrollLayout>(R.id.mScrollLayout)?.setToExit()

                            // The button's bottom margin is set to the row height plus 60 dp, but
                            // only when the button sits in a FrameLayout.
                            if (fragment.view!!.findViewById<ImageView>(R.id.gpsPositionIv)!!
                                    .layoutParams is FrameLayout.LayoutParams) {
                                (fragment.view!!.findViewById<ImageView>(R.id.gpsPositionIv)!!
                                        .layoutParams as FrameLayout.LayoutParams)
                                        .bottomMargin = it.height + Util.dip2px(OilApplication.instance, 60f)
                                fragment.view!!.findViewById<ImageView>(R.id.gpsPositionIv)?.invalidate()
                            }

                        }
                    }
        }
    }
}
