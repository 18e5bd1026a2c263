/*
 * Sets this text view's fading-edge length from the text lines currently visible in a parent
 * ScrollViewPlus. When attached, it remembers that parent. On each draw it maps the parent's
 * visible area into its own coordinates and finds the first and last lines that fall inside it. It
 * then uses the taller of those two lines as the fade length before drawing normally. Without such
 * a parent it draws like a plain FontableTextView.
 */
package com.amazon.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;

/**
 * Intercept onDraw for ReadTextView and change the fading edges
 * depending on the scroll position of the parent ScrollViewPlus.
 **/
public class ReadTextView extends FontableTextView {

	/**
	 * Gates every log call, both in onDraw and in logLine.
	 */
	private static final Boolean DEBUG = false;
	/**
	 * Set only when the direct parent is a ScrollViewPlus; stays null otherwise, which makes
	 * onDraw skip the fade work.
	 */
	private ScrollViewPlus mScrollView;

	public ReadTextView(Context context) {
		super(context);
	}

	public ReadTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReadTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if ((getParent() != null) && (getParent() instanceof ScrollViewPlus)) {
			mScrollView = (ScrollViewPlus)getParent();
			// Called only once the parent is known to be a ScrollViewPlus.
			mScrollView.setMaxScrollAmount();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mScrollView != null) {
			Layout layout = this.getLayout();
			assert (layout != null);
			Rect rect = new Rect();
			// Takes the scroll view's visible area and converts it into this view's coordinates,
			// so it can be compared directly with layout line positions.
			mScrollView.getDrawingRect(rect);
			mScrollView.offsetRectIntoDescendantCoords(this, rect);
			int top = topVisibleLineOfText(layout, rect);
			int bottom = bottomVisibleLineOfText(layout, rect);

			final int totalHeight = layout.getHeight();
			// A zero-height layout has no lines to measure, so the fade length is left unchanged.
			if (totalHeight > 0) {
				if (DEBUG) {
					Log.d("test", rect.toString());
					Log.d("test", String.format("top: %5$d:[%1$d,%2$d] bottom: %6$d:[%3$d,%4$d] %7$d ",
							layout.getLineTop(top),
							layout.getLineBottom(top),
							layout.getLineTop(bottom),
							layout.getLineBottom(bottom),
							top,
							bottom,
							totalHeight
							));
					logLine(layout, top);
					logLine(layout, bottom);
				}
				float spaceBottom = (float) (layout.getLineBottom(bottom) - layout.getLineTop(bottom));
				float spaceTop = (float) (layout.getLineBottom(top) - layout.getLineTop(top));
				// Example: a 40px visible top line and a 52px visible bottom line give a 52px
				// fading edge.
				setFadingEdgeLength((int) Math.max(spaceTop, spaceBottom));
				if (DEBUG) {
					Log.d("test", String.format("view: [%1$.3f, %2$.2f]", (float) rect.top / totalHeight, (float) rect.bottom / totalHeight));
				}
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * Scans forward and returns the first line whose top lies inside the bounds, edges included;
	 * if none does, returns the line count.
	 */
	private static int topVisibleLineOfText(Layout tv, Rect bounds) {
		int numLines = tv.getLineCount();
		for (int i=0; i<numLines; i++) {
			int lineTop = tv.getLineTop(i);
			if ((lineTop >= bounds.top) && (lineTop <= bounds.bottom)) {
				return i;
			}
		}
		return numLines;
	}

	/**
	 * Scans backward and returns the last line whose bottom lies inside the bounds, edges
	 * included; returns 0 if none does.
	 */
	private static int bottomVisibleLineOfText(Layout tv, Rect bounds) {
		int numLines = tv.getLineCount();
		for (int i = numLines - 1; i >= 0; i--) {
			int lineBottom = tv.getLineBottom(i);
			if ((lineBottom >= bounds.top) && (lineBottom <= bounds.bottom)) {
				return i;
			}
		}
		return 0;
	}

	private static void logLine(Layout tv, int line) {
		if (DEBUG) {
			Log.d("test", String.format("%1$d: %2$s", line, tv.getText().subSequence(tv.getLineStart(line), tv.getLineEnd(line))));
		}
		return;
	}
}
