package com.amazon.tv.carousel.decorations;

import android.text.TextPaint;
import android.text.TextUtils;

/**
 * This class caches resulting text fitting computed for various sets of input.  It allows
 * us to avoid performing text fitting computations on every cycle of the drawing loop in
 * the common case that the text and view size hasn't changed between successive passes.
 */
final class CachedTextFitting {
    /**
     * mEllipsizedText is computed lazily and stays valid until the inputs change.
     */
    private String mEllipsizedText;
    private TextPaint mPaint;
    private boolean mTextWillFit;
    private String mText;
    private int mWidth;

    public CachedTextFitting() {
        mTextWillFit = true;
    }

    /**
     * Returns true when the inputs differ from the cached ones. Null text clears the cache, and
     * counts as a change only if text was cached. The paint is compared by identity, so changes
     * made to the same paint object do not invalidate the cache.
     */
    public boolean updateTextFitting(String text, int width, TextPaint paint) {
        boolean textChanged = true;
        if (text == null) {
            textChanged = mText != null;

            mText = null;
            mWidth = 0;
            mPaint = null;
            mEllipsizedText = null;
            mTextWillFit = true;
        } else if (!text.equals(mText) || width != mWidth || paint != mPaint) {
            mText = text;
            mWidth = width;
            mPaint = paint;
            mEllipsizedText = null;

            // Only the measurement happens here, and ellipsizing waits until getFittingText needs
            // it.
            float measuredWidth = mPaint.measureText(mText);
            mTextWillFit = measuredWidth <= (float) width;
        } else {
            textChanged = false;
        }
        return textChanged;
    }

    /**
     * Returns null after reset or after null text, since mTextWillFit is then true and mText is
     * null.
     */
    public String getFittingText() {
        if (mTextWillFit) {
            return mText;
        } else {
            if (mEllipsizedText == null) {
                mEllipsizedText = (String) TextUtils.ellipsize(
                        mText, mPaint, mWidth, TextUtils.TruncateAt.END
                );
            }
            return mEllipsizedText;
        }
    }

    public void reset() {
        mText = null;
        mWidth = 0;
        mPaint = null;
        mTextWillFit = true;
        mEllipsizedText = null;
    }
}
