/*
 * Clips the normal image drawing to a circle centred in the area inside the padding, with a radius
 * of half the smaller content side. A single Path is reset and reused on every draw.
 */
package com.zendeto.app.oil.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * ImageView drawn inside the largest circle that fits its content area (logos, avatars).
 */
class CircleImageView : AppCompatImageView {

    private val clipPath = Path()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        // Example: a 120x80 view with 10 px padding on each side has 100x60 of content, so radius
        // 30 centred at (60, 40).
        val radius = Math.min(contentWidth, contentHeight) / 2f
        // A zero or negative content size skips the clip and draws as usual.
        if (radius <= 0f) {
            super.onDraw(canvas)
            return
        }
        clipPath.reset()
        clipPath.addCircle(paddingLeft + contentWidth / 2f, paddingTop + contentHeight / 2f, radius, Path.Direction.CW)
        // save/restore keeps the clip from affecting later drawing on the same canvas.
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
