package com.amazon.tv.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.animation.DecelerateAccelerateInterpolator;
import com.amazon.tv.config.DeviceInfo;

/**
 * One shared shimmer shader that animates across one attached view at a time. Callers get null
 * while it is disabled.
 */
public class FocusedShimmerGradient {

    private static final String TAG = FocusedShimmerGradient.class.getSimpleName();

    // Disabled on low performance devices; otherwise refined from the settings in the background
    private static boolean IS_ENABLED = !DeviceInfo.getInstance().isLowPerformance();

    static {
        if (!DeviceInfo.getInstance().isLowPerformance()) {
            // The settings are read off the main thread, so IS_ENABLED can change after class
            // load. Until then it holds the device-performance default.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(final Void... params) {
                    IS_ENABLED = LauncherLibrarySettings.getInstance().getShowShimmerAnimation();
                    if (IS_ENABLED) {
                        Log.d(TAG, "Shimmer animation enabled");
                    } else {
                        Log.d(TAG, "Shimmer animation disabled");
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Single instance: starting it on a new view moves the shimmer away from the previous one.
     */
    private static final FocusedShimmerGradient sShimmerGradient = new FocusedShimmerGradient();

    private final AnimatorSet mAnimations = new AnimatorSet();

    private float mRightEdgeHeight;

    private float mTopEdgeWidth;

    private float mTheta = 45f; // The angle of the gradient in degrees

    private float mXTranslation; // The current translation of the shader (x)

    private LinearGradient mGradient = null;

    private final Matrix mMatrix = new Matrix();

    // The alpha values calculated using a normal Gaussian
    private final int[] mAlphaGaussian; // 0-255 alpha, white base

    // The translation from which to start fading out the glow
    private float mFadeStartPos = 0f;

    private float mGlowWidth = 400f;

    private float mMaxAlpha = 25f;

    private float mAverageSpeed;

    // Offsets of the canvas added to the shader translation
    private float mLeftCanvasPadding;

    private float mTopCanvasPadding;

    private View mAttachedView = null;

    private final ObjectAnimator mTranslationAnimator;

    private FocusedShimmerGradient() {
        // Default to no attached view
        mAttachedView = null;
        mAverageSpeed = 100f;
        mMaxAlpha = 21;
        // Alpha values from a normal distribution to prevent abrupt edges
        mAlphaGaussian = new int[64];
        // Animator that moves the gradient across the view through setXTranslation
        mTranslationAnimator =
                ObjectAnimator.ofFloat(this, "XTranslation", new float[] {0f, 1f});
        mTranslationAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Repeats 15 times after the first pass, so one start runs 16 passes unless cancelled.
        mTranslationAnimator.setRepeatCount(15);
        mTranslationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator unused) {
                // The matrix is rebuilt every frame from the value written through
                // setXTranslation.
                setupGradientMatrix();
                if (mAttachedView != null && IS_ENABLED) {
                    mAttachedView.postInvalidateOnAnimation();
                }
            }
        });

        mAnimations.play(mTranslationAnimator);
        // The set's interpolator is applied to its child animators, replacing the animator's own.
        mAnimations.setInterpolator(new DecelerateAccelerateInterpolator());

        // Set up the gradient
        setupColorGaussian(mMaxAlpha);
        mGradient =
                new LinearGradient(0, 0, mGlowWidth, 0, mAlphaGaussian, null, Shader.TileMode.CLAMP);
    }

    public static FocusedShimmerGradient getShimmerGradient() {
        return IS_ENABLED ? sShimmerGradient : null;
    }

    /**
     * If the shimmer gradient is enabled or not.  Disabled on really low performance TV boxes.
     * If you are using the shimmer gradient then you must check if it is enabled first.
     *
     * @return boolean if it is enabled.
     */
    public static boolean isEnabled() {
        return IS_ENABLED;
    }

    /**
     * The base excursion speed (px/s) and the max width of the shimmer (px), alpha, last known
     * view horizontal padding (px), and top padding (px) to use
     *
     * @param view the view to attach the shimmer to
     * @param theta the angle of the gradient (in degrees)
     * @param glowWidth how big the band of color should be
     * @param maxAlpha the max alpha of the shimmer
     * @param averageSpeed the average speed of the shimmer
     * @param paddingLeft the left offset of the canvas
     * @param paddingTop the top offset of the canvas
     */
    public final void setupAndPlayAnimation(final View view, final float theta,
            final float glowWidth, final float maxAlpha,
            final float averageSpeed, final float paddingLeft, final float paddingTop) {
        // Cancels any running pass first, even when the shimmer is disabled.
        mAnimations.cancel();
        if (!IS_ENABLED) {
            return;
        }
        mTheta = theta;
        mAverageSpeed = averageSpeed;
        mLeftCanvasPadding = paddingLeft;
        mTopCanvasPadding = paddingTop;
        // Regenerate the gaussian when the max alpha changes
        if (mMaxAlpha != maxAlpha) {
            setupColorGaussian(maxAlpha);
        }
        // mMaxAlpha still holds the old value here. That is why it is only updated in this block,
        // after the gaussian check above.
        if (mGlowWidth != glowWidth || mMaxAlpha != maxAlpha) {
            mGlowWidth = glowWidth;
            mMaxAlpha = maxAlpha;
            mGradient = new LinearGradient(0, 0, mGlowWidth, 0, mAlphaGaussian, null,
                    Shader.TileMode.CLAMP);
        }
        // Theta must stay strictly between 0 and 90 degrees. At 0 the tan makes xPxMax infinite,
        // and near 90 the cos makes the top edge width unbounded.
        final float width = view.getWidth();
        final float height = view.getHeight();
        // Remember the view the shimmer is drawn on
        mAttachedView = view;
        // Setup the matrix translation values
        mFadeStartPos = 0.22f * width;
        // Get the theta right to the rads
        final float thetaRads = (float) Math.toRadians(mTheta);
        // Width of the gradient band along the top edge
        mTopEdgeWidth = (float) (mGlowWidth / Math.cos(thetaRads));
        // Compute the max X pixel we want to translate to
        final float xPxMax = width + (height / (float) Math.tan(thetaRads));
        // Duration in seconds at the average speed, at least one second
        final float totalDurationSec =
                Math.max((mTopEdgeWidth + xPxMax) / mAverageSpeed, 1f);
        // Setup the shader for the state prior to the animation first running
        mXTranslation = -mTopEdgeWidth;
        // -mTopEdgeWidth places the whole band left of the view, so nothing shows before the first
        // frame.
        setupGradientMatrix();
        // Duration in milliseconds
        mTranslationAnimator.setFloatValues(-mTopEdgeWidth, xPxMax);
        // For example, theta 45, glow 400, a 300x200 view and speed 100 give a top edge of about
        // 565.7, an end x of 500 and about 10657 ms.
        mTranslationAnimator.setDuration((long) (1000f * totalDurationSec));
        mTranslationAnimator.setStartDelay(30);
        // Height of the gradient band along the right edge
        mRightEdgeHeight = (float) (mGlowWidth / Math.sin(thetaRads));
        // Start the animation if still enabled
        if (IS_ENABLED) {
            mXTranslation = -mTopEdgeWidth;
            setupGradientMatrix();
            mAnimations.start();
            // mAttachedView was assigned above, so it is non-null here.
            mAttachedView.postInvalidateOnAnimation();
        }
    }

    private void setupColorGaussian(final float maxAlpha) {
        // Assume a fixed (contiguous) size for the gaussian values
        for (int i = 0; i < 64; i++) {
            // Offsets run from -32 to 31 around the centre. With maxAlpha 21 the alpha is 21 at
            // offset 0 and about 5 at offset ±16.
            final double offset = i - 32;
            // maxAlpha must stay within 0..255, or the shifted value spills beyond the alpha byte.
            final double val = maxAlpha * Math.exp(-(offset * offset) / 190.0);
            // White with the gaussian alpha in the top byte
            mAlphaGaussian[i] = 0xFFFFFF | ((int) val << 24);
        }
        // Fully transparent at both ends
        mAlphaGaussian[0] = 0x0;
        mAlphaGaussian[63] = 0x0;
    }

    /**
     *  Stops the shimmer animation in case of being newly selected then deselected
     */
    public final void stopAnimation() {
        mAnimations.cancel();
        // Place the x offset back to where it started
        mXTranslation = -mTopEdgeWidth;
        setupGradientMatrix();
    }

    private void setupGradientMatrix() {
        mGradient.getLocalMatrix(mMatrix);
        // Rotates about the origin first, then shifts by the animated x plus the canvas offset.
        // Reversing the order would rotate the offset too.
        mMatrix.setRotate(mTheta);
        mMatrix.postTranslate(mXTranslation + mLeftCanvasPadding, mTopCanvasPadding);
        mGradient.setLocalMatrix(mMatrix);
    }

    public final float getAlpha() {
        // The percent alpha
        float alphaPct = 1f;
        if (mXTranslation > mFadeStartPos) {
            // Fade out once past the fade start position, clamped to 0 --> 1
            alphaPct = (mXTranslation - mFadeStartPos) * 1.6f / mAverageSpeed;
            alphaPct = Math.min(Math.max(1f - alphaPct, 0f), 1f);
        }
        return alphaPct;
    }

    public final float getRightEdgeHeight() {
        return mRightEdgeHeight;
    }

    public final float getTopEdgeWidth() {
        return mTopEdgeWidth;
    }

    public final float getXTranslation() {
        return mXTranslation;
    }

    // Called by the translation animator through the "XTranslation" property
    public final void setXTranslation(final float xTranslation) {
        // ObjectAnimator finds this setter by its name, so renaming it stops the band from moving.
        mXTranslation = xTranslation;
    }

    public final Shader getGradient() {
        return mGradient;
    }

    public final View getAttachedView() {
        return mAttachedView;
    }
}
