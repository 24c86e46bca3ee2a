/*
 * A draggable image button: it follows the finger inside a box bounded by the screen width, the
 * status bar height and the window height less 70dp, then glides to the nearer side edge on
 * release. It also reports a tap to a listener. The bounds are computed once by init() from the
 * constructors. onTouchEvent moves the view by the raw-coordinate delta between events, sets
 * isDrag on any move, and on ACTION_UP compares the exact down and up points to decide on a click.
 */
package com.zendeto.app.oil.view

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator

import com.zendeto.framework.app.util.Util

class DragFloatActionButton : AppCompatImageView {

    /**
     * Raw screen position of the previous event, so each ACTION_MOVE shifts the view by only the
     * distance since that event.
     */
    private var lastX: Int = 0
    private var lastY: Int = 0
    /**
     * Reset on ACTION_DOWN and set by any ACTION_MOVE; it decides whether ACTION_UP snaps to an
     * edge and whether the event is reported as consumed.
     */
    private var isDrag: Boolean = false
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var screenWidthHalf: Int = 0
    private var statusHeight: Int = 0
    private var url: String? = null
    private lateinit var context: Activity
    private var title: String? = null

    /**
     * Raw positions at down and up; ACTION_UP treats them as a tap only when both pairs match to
     * the pixel.
     */
    internal var downX: Int = 0
    internal var upX: Int = 0
    internal var downY: Int = 0
    internal var upY: Int = 0

    /**
     * 获取状态栏高度
     */
    val statusBarHeight: Int
        get() {
            // Falls back to 0 when the system dimension resource cannot be found.
            var statusBarHeight = 0
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId)
            }
            return statusBarHeight
        }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * 初始化
     */
    private fun init() {
        screenWidth = Util.getWindowWidth(getContext())
        screenWidthHalf = screenWidth / 2
        // The bottom limit sits 70dp above the window bottom, so a drag stops the view's lower
        // edge at that line.
        screenHeight = Util.getWindowHeight(getContext()) - Util.dip2px(getContext(), 70f)
        statusHeight = Util.getStatusBarHeight(getContext())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        val ea = event.action
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        when (ea and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_MOVE -> {
                isDrag = true
                // Example: lastX 100, rawX 130 gives dx 30, so a view at x 50 moves to 80.
                val dx = rawX - lastX
                val dy = rawY - lastY

                var l = x + dx
                var t = y + dy

                // Clamping keeps the whole view on screen; with screenWidth 1080 and width 150, a
                // requested l of 1000 becomes 930.
                if (l < 0) {
                    l = 0f
                } else if (l > screenWidth - width) {
                    l = (screenWidth - width).toFloat()
                }

                // 下面判断移动是否大于屏幕
                if (t < statusHeight) {
                    t = statusHeight.toFloat()
                } else if (t + height > screenHeight) {
                    t = (screenHeight - height).toFloat()
                }
                x = l
                y = t
                lastX = rawX
                lastY = rawY
            }
            MotionEvent.ACTION_DOWN -> {
                isDrag = false
                // Keeps the parent from taking over the gesture as a scroll while the button is
                // being dragged.
                parent.requestDisallowInterceptTouchEvent(true)
                lastX = rawX
                lastY = rawY
                downX = event.rawX.toInt()
                downY = event.rawY.toInt()
                Log.i("xxx - - -- - ", "downX = " + downX + "--------downY = " + downY)
            }

            MotionEvent.ACTION_UP -> {

                upX = event.rawX.toInt()
                upY = event.rawY.toInt()
                Log.i("xxx - - -- - ", "upX = " + upX + "--------upY = " + upY)
                if (isDrag) {
                    isPressed = false
                    // 如果中心点小于父布局中心位置，则移动到左边，否则到右边
                    if (rawX >= screenWidthHalf) {
                        animate().setInterpolator(DecelerateInterpolator())
                                .setDuration(100)
                                .xBy(screenWidth.toFloat() - width - x)
                                .start()
                    } else {
                        //向左边移动
                        val animator = ObjectAnimator.ofFloat(this, "x", x.toFloat(), 0f)
                        animator.interpolator = DecelerateInterpolator()
                        animator.setDuration(100)
                        animator.start()
                    }
                }

                // Equality is exact, so a one-pixel shift suppresses the click, while a drag that
                // ends where it began still fires it.
                if (downX == upX && downY == upY) {
                    if (listener != null) {
                        listener!!.click()
                    }
                }

            }
        }
        // After any move the event counts as handled; otherwise the base view's result decides.
        return isDrag || super.onTouchEvent(event)
    }

    /**
     * 设置参数等
     *
     * @param context Activity
     * @param title   String
     * @param url     String
     */
    fun setParams(context: Activity, title: String?, url: String?) {
        this@DragFloatActionButton.context = context
        this@DragFloatActionButton.title = title
        this@DragFloatActionButton.url = url
    }

    /**
     * Called from ACTION_UP on a tap; while null, taps are ignored.
     */
    var listener: OnAKeyPayListener? = null

    interface OnAKeyPayListener {
        fun click()
    }

    fun setOnAKeyPayListener(listener: OnAKeyPayListener) {
        this@DragFloatActionButton.listener = listener
    }

}
