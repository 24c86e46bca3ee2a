/*
 * A text view drawn rotated by mDegrees about its centre, and measured as a square whose side is
 * its measured width.
 */
package com.zendeto.app.oil.view

import android.content.Context
import android.graphics.Canvas
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

class RotateTextView : AppCompatTextView {

    var mDegrees: Float = 0.toFloat()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height is forced to the width, e.g. 200x60 becomes 200x200.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
        canvas.rotate(mDegrees, width / 2f, height / 2f)
        super.onDraw(canvas)
        canvas.restore()
    }

    /**
     * Only stores the angle and does not invalidate, so the new rotation shows at the next redraw.
     */
    fun setDegrees(degrees: Float) {
        mDegrees = degrees
    }

}
