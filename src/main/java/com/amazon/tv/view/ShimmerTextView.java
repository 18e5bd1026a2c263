/*
 * Draws text with a moving highlight. Each time text is set, it measures the text and builds a
 * radial gradient from a dim color to the text color. It also creates a Coast animation scaled to
 * the text width, and may install the gradient on the paint. Every draw then shifts the gradient
 * sideways by the animation's current value and requests another frame, so the sweep repeats until
 * the animation is cleared.
 */
package com.amazon.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.amazon.tv.UnhandledException;
import com.amazon.tv.animation.Animation;
import com.amazon.tv.animation.Coast;
import com.amazon.videoads.app.R;

public class ShimmerTextView extends FontableTextView {
	private static final String TAG = ShimmerTextView.class.getSimpleName();
	
	// Screen width, used as the maximum text length when scaling the shimmer speed
	private static float sMaxTextLength = 0;

	/**
	 * Recreated on every non-empty setText; null after clearShimmerAnimation, which stops the
	 * per-frame translation.
	 */
	private Animation mAnimation;
	private Shader mShader;
	/**
	 * Reused on every frame, so drawing allocates no new matrix.
	 */
	private final Matrix mTextMatrix = new Matrix();

	/**
	 * When false, the gradient and animation are still built, but the shader is not put on the
	 * paint.
	 */
	private boolean mStartAnimation = true;
	private int mDimColor;
	
	public ShimmerTextView(Context context) {
		this(context, null);
	}

	public ShimmerTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShimmerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, com.amazon.tv.uilibrary.R.styleable.ShimmerTextView);
		// index 0: dim color, index 1: start animation
		mDimColor = a != null ? a.getColor(0, context.getResources().getColor(R.color.text_shimmer_dim_color)) : context.getResources().getColor(R.color.text_shimmer_dim_color);
		mStartAnimation = a != null ? a.getBoolean(1, true) : true;
		// Re-applies the current text now that the dim color and start flag are read, so the
		// gradient is built with them.
		setText(getText());

		// Static, so the screen width is read once and shared by all instances.
		if(sMaxTextLength == 0) {
			sMaxTextLength = (float)context.getResources().getDisplayMetrics().widthPixels;
		}
		a.recycle();
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		// Also removes the shader and releases the shimmer animation, not just the view animation.
		clearShimmerAnimation();
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		// Empty or null text skips the shimmer entirely and leaves any earlier animation in place.
		if (text != null && text.length() > 0) {
			try {
				text = getText();

				Rect textBounds = new Rect();
				// Uses the text as stored by the superclass, which may differ from the argument.
				getPaint().getTextBounds(text.toString(), 0, text.length(), textBounds);
			
				float measuredTextWidth = (float) textBounds.width();
			
				if(measuredTextWidth > 0.0f) {
					int textHeight = textBounds.height();

					int[] gradientColors = {mDimColor, getCurrentTextColor()};
					float[] gradientPositions = null;
			
					// Gradient radius is 40% of the text width
					float gradientWidth = measuredTextWidth * 0.4f;
					// Gradient centered at the left edge at text-baseline height; CLAMP keeps the
					// end colors beyond the radius.
					mShader = new RadialGradient(0, textHeight, gradientWidth, gradientColors, gradientPositions, Shader.TileMode.CLAMP);

					float start, end;

					// Calculate start position
					start = -(gradientWidth);

					// Calculate end position
					end = measuredTextWidth - (start * 2);

					// Example: 200px text gives start -80 and end 360; on a 1920px screen the
					// scale is 360/1920*8+3 = 4.5 and the length 360/4.5 = 80.
					float animationScale = sMaxTextLength > 0 ? (end / sMaxTextLength) * 8 + 3 : 3;
					float animationLength = end / animationScale;
					// Drops the previous animation and shader before building the new animation.
					clearShimmerAnimation();
					mAnimation = Coast.coast(animationScale, animationLength, start);

					if (mStartAnimation) {
						if (mShader != null) {
							getPaint().setShader(mShader);
						}
						if (mAnimation != null) {
							mAnimation.reset();
						}
						invalidate();
					}
				} else {
					Log.e(TAG, String.format("Bounds of non-empty text was %s. Skipping shimmer.", measuredTextWidth));
				}
			} catch (Throwable e) {
				UnhandledException.onException(TAG, e);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAnimation != null) {
			if (getPaint().getShader() != null) {
				// Frame step: runs only while both an animation and a paint shader exist.
				getPaint().getShader().getLocalMatrix(mTextMatrix);

				// Translate according to the current animation
				mTextMatrix.setTranslate(mAnimation.update(), 0f);
				getPaint().getShader().setLocalMatrix(mTextMatrix);

				if (mAnimation.isComplete()) {
					// Restarting on completion makes the sweep loop indefinitely.
					mAnimation.reset();
				}
				// Requests another frame, so drawing continues while the shimmer is active.
				invalidate();
			}
		}
		super.onDraw(canvas);
	}

	private void clearShimmerAnimation() {
		if (mAnimation != null) {
			// Released before nulling so its resources are freed once.
			mAnimation.release();
			mAnimation = null;
		}
		getPaint().setShader(null);
	}
}
