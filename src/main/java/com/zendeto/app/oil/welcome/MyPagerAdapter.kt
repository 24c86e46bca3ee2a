/*
 * Feeds a ViewPager a fixed list of prebuilt ImageViews, attaching each one to the container when
 * its page is created and detaching it when the page is destroyed.
 */
package com.zendeto.app.oil.welcome

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class MyPagerAdapter(pageIds: MutableList<ImageView>) : PagerAdapter() {

    private val views = pageIds

    override fun getCount(): Int {
        return views.size
    }

    /**
     * The identity check works because instantiateItem returns the view itself as the page key.
     */
    override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
        return arg0 === arg1
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(views[position])
    }
}
