// Stand-in for SwipeDelMenuLayout's SwipeMenuLayout (com.mcxtzhang.swipemenulib) in this project,
// written from the app's calls.
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

/**
 * A row whose first child is the content and whose other children are menu buttons laid out to
 * the right of it. Swiping left reveals the menu; swiping right or tapping the content hides it.
 */
public class SwipeMenuLayout extends ViewGroup {

    private final Scroller scroller;
    private final int touchSlop;
    private boolean swipeEnable = true;
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads none of the library's XML attributes (swipeEnable, ios, leftSwipe), so
     * swiping starts enabled and always opens to the left until setSwipeEnable changes it; the
     * library's SwipeMenuLayout takes these from its layout attributes.
     */
    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** When false the menu is closed and cannot be swiped open. */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        menuWidth = 0;
        View content = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (content == null) {
                content = child;
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            } else {
                menuWidth += child.getMeasuredWidth();
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));

        // The content fills the row; menu buttons take the row's height
        int innerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child == content
                    ? getMeasuredWidth() - getPaddingLeft() - getPaddingRight()
                    : child.getMeasuredWidth();
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // A new touch on this row leaves another row's open menu open in this stub, unlike the
            // library, which closes the menu left open in another row when a row is touched.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (canSwipe() && isHorizontalDrag(ev)) {
                    startDrag(ev);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row closes the menu
                if (!dragging && getScrollX() > 0 && ev.getX() + getScrollX() < getWidth() - getPaddingRight()) {
                    smoothTo(0);
                    return true;
                }
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                return canSwipe();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canSwipe() && isHorizontalDrag(ev)) {
                    startDrag(ev);
                }
                if (dragging) {
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Open when more than half of the menu shows
                    smoothTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                } else if (getScrollX() > 0) {
                    smoothTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canSwipe() {
        return swipeEnable && menuWidth > 0;
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        lastX = ev.getX();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void smoothTo(int x) {
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
