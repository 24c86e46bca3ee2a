package com.zendeto.app.oil.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ScaleXSpan
import android.util.AttributeSet

/**
 * TextView with an extra gap between characters (card numbers). Works below API 21, which has no
 * setLetterSpacing: a no-break space, scaled to the gap width, goes between every two characters.
 */
class ChangeTextViewSpace : AppCompatTextView {

    // Gap between two characters in dp; 0 shows the text as it is.
    private var spacing = 0f
    // The text last set, without the gaps.
    private var originalText: CharSequence? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Sets the gap in dp and lays out the current text again, so it may come before or after setText.
     */
    fun setSpacing(spacing: Float) {
        this.spacing = spacing
        // Text set from XML arrives before the fields are initialised, so fall back to what is shown
        // (it has no gaps, as spacing was 0 then).
        setText(originalText ?: super.getText())
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        originalText = text
        super.setText(withGaps(text), type)
    }

    private fun withGaps(text: CharSequence?): CharSequence? {
        if (text == null || text.length < 2 || spacing <= 0f) return text
        val gapWidth = paint.measureText(GAP)
        if (gapWidth <= 0f) return text
        val scale = spacing * resources.displayMetrics.density / gapWidth
        val builder = SpannableStringBuilder()
        for (i in 0 until text.length) {
            builder.append(text[i])
            if (i < text.length - 1) {
                builder.append(GAP)
                builder.setSpan(ScaleXSpan(scale), builder.length - 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return builder
    }

    companion object {
        private const val GAP = "\u00A0"
    }
}
