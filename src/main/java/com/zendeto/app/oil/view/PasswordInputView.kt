/*
 * An EditText whose text is never painted. onDraw draws one outlined box per allowed digit and a
 * filled dot in each of the first N boxes, N being the typed length. init runs from every
 * constructor. It reads maxLength from the XML attributes and caps input to that length with a
 * LengthFilter. It also installs a watcher that redraws on each change and calls the finish
 * listener whenever the length equals the maximum.
 */
package com.zendeto.app.oil.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet

/**
 * Fixed-length PIN field drawn as a row of boxes with a dot for each typed digit. The length is
 * android:maxLength (6 if unset); the listener is told each time the field becomes full.
 */
class PasswordInputView : AppCompatEditText {

    /**
     * Called each time the text reaches exactly maxPasswordLength characters, so deleting a digit
     * and typing it again calls it again.
     */
    interface OnFinishListener {
        fun setOnPasswordFinished()
    }

    var maxPasswordLength: Int = 6
        private set

    /** The typed digits. */
    val originText: String
        get() = text?.toString() ?: ""

    private var onFinishListener: OnFinishListener? = null
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val box = RectF()

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // Read straight from the android namespace; when attrs is null or the attribute is absent,
        // the length stays 6.
        maxPasswordLength = attrs?.getAttributeIntValue(ANDROID_NS, "maxLength", 6) ?: 6
        // Assigning the array replaces any filters set before, leaving this length cap as the only
        // one.
        filters = arrayOf(InputFilter.LengthFilter(maxPasswordLength))
        isCursorVisible = false
        borderPaint.style = Paint.Style.STROKE
        // Stroke one dp wide, converted to pixels with the display density.
        borderPaint.strokeWidth = resources.displayMetrics.density
        borderPaint.color = Color.LTGRAY
        dotPaint.style = Paint.Style.FILL
        // Dots take the text colour at construction time; a later setTextColor does not change
        // them.
        dotPaint.color = currentTextColor
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                invalidate()
                if (s != null && s.length == maxPasswordLength) {
                    onFinishListener?.setOnPasswordFinished()
                }
            }
        })
    }

    fun setOnFinishListener(listener: OnFinishListener) {
        onFinishListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        // The text itself is not drawn, only the boxes and one dot per digit.
        val boxWidth = width.toFloat() / maxPasswordLength
        // Each box is inset by half the stroke because strokes are centred on the rectangle edge,
        // so the outline stays inside the view.
        val half = borderPaint.strokeWidth / 2
        // Example: a 300x60 view with 6 boxes gives boxWidth 50 and radius min(50, 60) / 8 = 6.25.
        val radius = Math.min(boxWidth, height.toFloat()) / 8
        val typed = originText.length
        for (i in 0 until maxPasswordLength) {
            box.set(i * boxWidth + half, half, (i + 1) * boxWidth - half, height - half)
            canvas.drawRect(box, borderPaint)
            if (i < typed) {
                canvas.drawCircle(box.centerX(), box.centerY(), radius, dotPaint)
            }
        }
    }

    companion object {
        private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
