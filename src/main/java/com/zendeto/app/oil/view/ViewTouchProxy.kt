/*
 * A LinearLayout that, when a touch reaches its own onTouchEvent, switches off touch handling in a
 * grandparent EventInterceptionNestedScrollView and asks the grandparent not to intercept. It then
 * returns false, leaving the event unconsumed.
 */
package com.zendeto.app.oil.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class ViewTouchProxy : LinearLayout {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (parent.parent is EventInterceptionNestedScrollView) {
            ((parent.parent) as
                    EventInterceptionNestedScrollView).isInterceptTouchEvent = true
        }
        parent.parent.requestDisallowInterceptTouchEvent(true)
        return false
    }
}
