/*
 * A RecyclerView that intercepts every touch event, so gestures never reach its item views and are
 * all handled by the list itself.
 */
package com.zendeto.app.oil.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

class InterceptRecyclerView : RecyclerView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return true
    }
}
