/*
 * A NestedScrollView whose own scrolling on touch can be switched off: while isInterceptTouchEvent
 * is true, onTouchEvent reports the event unhandled; ViewTouchProxy sets that flag.
 */
package com.zendeto.app.oil.view

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import android.view.MotionEvent

class EventInterceptionNestedScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {
    var isInterceptTouchEvent = false

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (isInterceptTouchEvent) false else super.onTouchEvent(ev)
    }
}
