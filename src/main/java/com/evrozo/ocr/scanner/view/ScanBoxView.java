package com.evrozo.ocr.scanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The card-shaped scan box over the camera preview. The engine's margin check reports which card
 * edges it found as bits (1 left, 2 top, 4 right, 8 bottom); those edges are drawn highlighted.
 */
public class ScanBoxView extends View {

	/** Width over height of an ID-1 card (85.6 x 54 mm). */
	private static final float CARD_RATIO = 85.6f / 54f;

	private final Paint maskPaint = new Paint();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect framingRect = new Rect();
	private volatile int alignmentLine;

	public ScanBoxView(Context context) {
		super(context);
		maskPaint.setColor(0x99000000);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Sets the edges found in the last frame; may be called from the decode thread.
	 */
	public void setAlignmentLine(int line) {
		alignmentLine = line;
		postInvalidate();
	}

	/** The box in this view's coordinates; empty until the view is laid out. */
	public Rect getFramingRect() {
		return framingRect;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int boxWidth = w * 85 / 100;
		int boxHeight = Math.min((int) (boxWidth / CARD_RATIO), h);
		int left = (w - boxWidth) / 2;
		int top = (h - boxHeight) / 2;
		framingRect.set(left, top, left + boxWidth, top + boxHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect r = framingRect;
		int w = getWidth();
		int h = getHeight();
		canvas.drawRect(0, 0, w, r.top, maskPaint);
		canvas.drawRect(0, r.bottom, w, h, maskPaint);
		canvas.drawRect(0, r.top, r.left, r.bottom, maskPaint);
		canvas.drawRect(r.right, r.top, w, r.bottom, maskPaint);

		int line = alignmentLine;
		drawEdge(canvas, (line & 1) != 0, r.left, r.top, r.left, r.bottom);
		drawEdge(canvas, (line & 2) != 0, r.left, r.top, r.right, r.top);
		drawEdge(canvas, (line & 4) != 0, r.right, r.top, r.right, r.bottom);
		drawEdge(canvas, (line & 8) != 0, r.left, r.bottom, r.right, r.bottom);
	}

	private void drawEdge(Canvas canvas, boolean found, int x1, int y1, int x2, int y2) {
		linePaint.setColor(found ? Color.GREEN : Color.WHITE);
		canvas.drawLine(x1, y1, x2, y2, linePaint);
	}
}
