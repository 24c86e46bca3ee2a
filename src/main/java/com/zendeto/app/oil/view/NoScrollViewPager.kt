/*
 * A ViewPager that pages on swipes only while enableScroll is true; otherwise both touch handling
 * and interception return false, so touches pass through to children and parents.
 */
package com.zendeto.app.oil.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class NoScrollViewPager : ViewPager {
    /**
     * Defaults to false, so swiping is disabled until a caller enables it.
     */
    var enableScroll: Boolean = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (enableScroll) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (enableScroll) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }
}
