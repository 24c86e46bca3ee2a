// Stand-in for ScrollLayout (com.yinglan.scrolllayout) in this project, written from the app's
// calls.
package com.yinglan.scrolllayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A sheet whose content can be dragged up and down between three resting places:
 * open (content top at minOffset from the top), closed (maxOffset of content visible at the
 * bottom) and exit (exitOffset visible). The content is moved by scrolling this layout, so the
 * background stays in place and can be used as a dim behind the sheet.
 * Progress runs from 1 (open) to 0 (closed) and below 0 between closed and exit.
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        /** Scroll offset of a list inside the sheet after it scrolled. */
        void onChildScroll(int top);
    }

    private int minOffset;
    private int maxOffset;
    private int exitOffset;
    private boolean supportExit;
    private boolean allowHorizontalScroll;
    private Status currentStatus = Status.CLOSED;
    private Status targetStatus;
    private OnScrollChangedListener listener;

    private final Scroller scroller;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads none of the library's XML attributes, such as the offsets, exit support and
     * horizontal scrolling, so the offsets stay 0 and exit stays off until the setters are called;
     * the library's ScrollLayout takes all of these from its layout attributes.
     */
    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getMinOffset() {
        return minOffset;
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
        applyStatus();
    }

    public int getMaxOffset() {
        return maxOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
        applyStatus();
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
        applyStatus();
    }

    public void setIsSupportExit(boolean isSupportExit) {
        this.supportExit = isSupportExit;
    }

    /** When true, mostly horizontal drags are left to the children. */
    public void setAllowHorizontalScroll(boolean isAllowHorizontalScroll) {
        this.allowHorizontalScroll = isAllowHorizontalScroll;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    /** Moves to the exit place at once. */
    public void setToExit() {
        scroller.abortAnimation();
        targetStatus = null;
        currentStatus = Status.EXIT;
        applyStatus();
        if (listener != null) {
            listener.onScrollFinished(Status.EXIT);
        }
    }

    public void scrollToExit() {
        smoothTo(Status.EXIT);
    }

    public void scrollToClose() {
        smoothTo(Status.CLOSED);
    }

    // ---- positions ----

    private int topOf(Status status) {
        switch (status) {
            case OPENED:
                return minOffset;
            case EXIT:
                return getHeight() - exitOffset;
            default:
                return getHeight() - maxOffset;
        }
    }

    private int contentTop() {
        return -getScrollY();
    }

    private void moveContentTo(int top) {
        scrollTo(0, -top);
        notifyProgress();
    }

    /** Puts the content at the place of the current status (also once the size is known). */
    private void applyStatus() {
        if (getHeight() == 0 || targetStatus != null) {
            return;
        }
        moveContentTo(topOf(currentStatus));
    }

    private void smoothTo(Status status) {
        if (getHeight() == 0) {
            currentStatus = status;
            return;
        }
        scroller.abortAnimation();
        targetStatus = status;
        int startY = getScrollY();
        scroller.startScroll(0, startY, 0, -topOf(status) - startY, 300);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveContentTo(-scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (targetStatus != null) {
            currentStatus = targetStatus;
            targetStatus = null;
            if (listener != null) {
                listener.onScrollFinished(currentStatus);
            }
        }
    }

    private void notifyProgress() {
        if (listener == null) {
            return;
        }
        int open = topOf(Status.OPENED);
        int close = topOf(Status.CLOSED);
        float progress = close == open ? 1f : (float) (close - contentTop()) / (close - open);
        listener.onScrollProgressChanged(Math.min(1f, progress));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (targetStatus != null) {
            scroller.abortAnimation();
            currentStatus = targetStatus;
            targetStatus = null;
        }
        applyStatus();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only RecyclerViews already in the tree when inflation finishes report onChildScroll in
        // this stub, while the library relies on its own content views, such as ContentScrollView,
        // to report child scrolling.
        watchLists(this);
    }

    /** Reports the scrolling of every list inside the sheet through onChildScroll. */
    private void watchLists(View view) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (listener != null) {
                        listener.onChildScroll(recyclerView.computeVerticalScrollOffset());
                    }
                }
            });
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watchLists(group.getChildAt(i));
            }
        }
    }

    // ---- dragging ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) <= touchSlop) {
                    return false;
                }
                if (allowHorizontalScroll && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                if (currentStatus == Status.OPENED && targetStatus == null
                        && (dy < 0 || canScrollUp(this, ev.getRawX(), ev.getRawY()))) {
                    // The open sheet lets its list scroll first
                    return false;
                }
                dragging = true;
                lastY = ev.getY();
                return true;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (ev.getY() < contentTop()) {
                    // Touches above the sheet go to the views behind it
                    return false;
                }
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    if (targetStatus != null) {
                        scroller.abortAnimation();
                        targetStatus = null;
                    }
                    int lowest = topOf(supportExit ? Status.EXIT : Status.CLOSED);
                    int highest = topOf(Status.OPENED);
                    int top = (int) (contentTop() + ev.getY() - lastY);
                    moveContentTo(Math.max(Math.min(highest, lowest), Math.min(Math.max(highest, lowest), top)));
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    smoothTo(restingPlace(ev.getY() < downY));
                }
                return true;
            default:
                return true;
        }
    }

    /** The nearest resting place in the direction of the drag. */
    private Status restingPlace(boolean movingUp) {
        int top = contentTop();
        Status[] places = supportExit
                ? new Status[]{Status.OPENED, Status.CLOSED, Status.EXIT}
                : new Status[]{Status.OPENED, Status.CLOSED};
        Status best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Status place : places) {
            int distance = movingUp ? top - topOf(place) : topOf(place) - top;
            if (distance >= 0 && distance < bestDistance) {
                best = place;
                bestDistance = distance;
            }
        }
        if (best != null) {
            return best;
        }
        // Past the last place in that direction: go back to the nearest one
        for (Status place : places) {
            int distance = Math.abs(topOf(place) - top);
            if (distance < bestDistance) {
                best = place;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static boolean canScrollUp(View view, float rawX, float rawY) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (rawX < location[0] || rawX >= location[0] + view.getWidth()
                || rawY < location[1] || rawY >= location[1] + view.getHeight()) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i), rawX, rawY)) {
                    return true;
                }
            }
        }
        return false;
    }
}
