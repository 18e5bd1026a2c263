/*
 * Makes the platform seek bar stand upright by turning round every size the base class sees:
 * measuring and size changes pass it the height as the width, drawing rotates the canvas, and
 * touches and up/down keys are turned into progress here. The base class still lays itself out as
 * a horizontal bar as long as this view is tall.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright: its minimum at the bottom, its maximum at the top. It is drawn as a
 * horizontal seek bar turned a quarter to the left, follows touches along its height, and steps
 * with the up and down keys.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The horizontal bar inside runs along this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs go in swapped and the measured size is swapped back, so a view 40 wide and 300
        // tall measures its inner bar as 300 by 40.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After rotate(-90), this shift sends a point (x, y) of the horizontal bar to (y, height -
        // x) on screen. That puts x = 0, the minimum, at the bottom edge and the far end at the
        // top.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Moves the thumb to the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                final int height = getHeight() - getPaddingTop() - getPaddingBottom();
                if (height > 0) {
                    final float fromBottom = getHeight() - getPaddingBottom() - event.getY();
                    // Take height 300, paddings 10 and max 100: a touch at y = 150 gives 140 / 280
                    // = 0.5 and progress 50, and touches past either end clamp to 0 or 100. With
                    // no room between the paddings, the touch is consumed and the progress kept.
                    final float scale = Math.max(0f, Math.min(1f, fromBottom / height));
                    setProgress(Math.round(scale * getMax()));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                setProgress(getProgress() + getKeyProgressIncrement());
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                setProgress(getProgress() - getKeyProgressIncrement());
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
