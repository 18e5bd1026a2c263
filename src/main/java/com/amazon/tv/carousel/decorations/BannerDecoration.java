/*
 * Draws a banner strip across the bottom of a cover rectangle: a shared nine-patch underlay, a
 * title cut to fit the width, and optional subtitle lines. Instances come from a shared FinitePool
 * through acquire and return to it on release, which resets each instance's state. Bitmaps, colors
 * and dimensions are loaded lazily into static fields once and shared by all instances. Each draw
 * scales layout to the cover height, picks the title's target baseline from the AnimationState,
 * and steps Arrive transitions for the title position and subtitle alpha, calling invalidate while
 * they run.
 */
package com.amazon.tv.carousel.decorations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;

import com.amazon.tv.animation.Animation;
import com.amazon.tv.animation.Arrive;
import com.amazon.tv.util.FinitePool;
import com.amazon.tv.util.FontUtils;
import com.amazon.videoads.app.R;

/**
 * Usage order is acquire, then setupBanner, then draw on each frame, then release; draw reads the
 * static resources, so every entry point that needs them calls ensureBitmapsAndDrawables first.
 */
public final class BannerDecoration extends ViewDecoration {
    /**
     * Subtitle visibility state; the subtitle is shown while AVAILABLE and hidden while PLAYABLE,
     * the other two states animate between them.
     */
    enum AnimationState {
        AVAILABLE_TO_PLAYABLE,
        PLAYABLE_TO_AVAILABLE,
        PLAYABLE,
        AVAILABLE
    }

    /**
     * Stays -1 until ensureBitmapsAndDrawables loads it; every static below is filled by that same
     * call.
     */
    private static float sBannerHeightDefault = -1.0f;

    private static float sLeftPadding = 0.0f;

    private static Bitmap sDefaultPlayButton;
    private static NinePatchDrawable sNinePatchDrawable;
    private static Paint sPlayButtonPaint;
    private static float sSubtitleDefaultHeight = 0.0f;

    private static float sSubtitleShadowSize;

    private static FinitePool<BannerDecoration> sPool;
    private static float sTextPaddingDefault = 0.0f;

    private static float sTitleDefaultHeight = 0.0f;

    private static int sTitleColor;

    private static int sTitleShadowColor;

    private static float sTitleShadowSize;

    private static float sTitleTextBottomPositionPaddingDefault = 0.0f;

    private static float sTopPaddingDefault = 0.0f;

    /**
     * Scratch rectangle shared by all instances for getTextBounds; each height is read right after
     * the call that fills it.
     */
    private static final Rect sComputeTextBoundsRect = new Rect();

    /**
     * Divisor for the draw scale; it is loaded before draw divides by it because draw calls
     * ensureBitmapsAndDrawables first.
     */
    private static float sFocusedHomeRowHeight = 0.0f;

    /**
     * The pool is created on the first call and captures that call's context; the factory builds
     * instances with the application context, not the caller's.
     */
    private static FinitePool<BannerDecoration> getPool(final Context context) {
        if (sPool == null) {
            sPool = new FinitePool<>(new FinitePool.Factory() {
                @Override
                public Object create() {
                    return new BannerDecoration(context.getApplicationContext());
                }
            });
        }
        return sPool;
    }

    /**
     * Returns a pooled or newly built instance; the caller must set the title with setupBanner and
     * hand it back with release.
     */
    public static BannerDecoration acquire(Context context) {
        return (BannerDecoration) getPool(context).acquire();
    }

    /**
     * Banner height in pixels at the current scale, set by setTextScaleAndPosition.
     */
    private float mBannerHeight = -1.0f;

    private final Rect mBannerBounds = new Rect();
    private int mButtonPaintAlpha = 255;
    private final CachedTextFitting mSubtitleCachedTextFitting;
    private Animation mSubtitleFadeAnimation;
    private float mSubtitleCenteredPosition = 0.0f;
    private float mSubtitleCharacterHeight = 0.0f;
    private float mSubtitlePosition = 0.0f;
    private TextPaint mSubtitleTextPaint;
    private final CachedTextFitting mTitleCachedTextFitting;
    /**
     * -1 means no title baseline has been placed yet; draw replaces it on its first pass.
     */
    private float mTitleCurrentPosition = -1.0f;
    private Animation mTitleMoveAnimation;
    /**
     * Target title baseline in canvas coordinates, that is banner top plus one of the two scaled
     * offsets.
     */
    private float mTitleEndPosition;
    private float mTitlePosition = 0.0f;
    private String mTitleText;
    private TextPaint mTitleTextPaint;
    private float mTitleBottomPosition = 0.0f;
    private float mTopPadding = 0.0f;

    private final Context mContext;

    /**
     * Last scale applied, so draw recomputes text sizes and offsets only when the cover height
     * changes.
     */
    private float mPreviousTextScale = 1.0f;

    private float mSelectAmount = 0.0f;

    private AnimationState mAnimationState = AnimationState.AVAILABLE;

    /**
     * Set when the title target moves, so the next draw starts transitions if the state is
     * mid-change.
     */
    private boolean mInitializeSubtitleAnimations;

    /**
     * Static resources must be loaded before the paints are built, because the paints take
     * sTitleColor and the shadow sizes, and setTextScaleAndPosition reads the play button bitmap.
     */
    public BannerDecoration(Context context) {
        mTitleText = null;
        mTitleMoveAnimation = null;
        mSubtitleFadeAnimation = null;
        mTitleCachedTextFitting = new CachedTextFitting();
        mSubtitleCachedTextFitting = new CachedTextFitting();
        mContext = context;

        ensureBitmapsAndDrawables(context);

        mTitleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG |
                Paint.SUBPIXEL_TEXT_FLAG);
        mTitleTextPaint.setStyle(Paint.Style.FILL);
        mTitleTextPaint.setTextAlign(Paint.Align.LEFT);
        mTitleTextPaint.setColor(sTitleColor);
        mTitleTextPaint.setTypeface(FontUtils.FontType.HelveticaNeueBold.getTypeface());
        mTitleTextPaint.setShadowLayer(sTitleShadowSize, sTitleShadowSize, sTitleShadowSize,
                sTitleShadowColor);

        mSubtitleTextPaint = new TextPaint();
        // The subtitle paint copies every title setting, then overrides only the typeface and
        // shadow.
        mSubtitleTextPaint.set(mTitleTextPaint);
        mSubtitleTextPaint.setTypeface(FontUtils.FontType.HelveticaNeueMedium.getTypeface());
        mSubtitleTextPaint.setShadowLayer(sSubtitleShadowSize, sSubtitleShadowSize,
                sSubtitleShadowSize, sTitleShadowColor);

        setTextScaleAndPosition(1.0f);
    }

    /**
     * Also restores full play button opacity for the new content.
     */
    public void setupBanner(String titleText) {
        mTitleText = titleText;
        mButtonPaintAlpha = 255;
    }

    /**
     * Stops both transitions and returns the state to AVAILABLE with the -1 position sentinel, so
     * a reused instance starts like a new one; the instance goes back to the pool only after all
     * resets.
     */
    @Override
    public void release() {
        super.release();

        if (mSubtitleFadeAnimation != null) {
            mSubtitleFadeAnimation.release();
            mSubtitleFadeAnimation = null;
        }

        if (mTitleMoveAnimation != null) {
            mTitleMoveAnimation.release();
            mTitleMoveAnimation = null;
        }

        mTitleText = null;
        mTitleCurrentPosition = -1.0f;
        mTitleTextPaint.setAlpha(255);
        mSubtitleTextPaint.setAlpha(255);
        mButtonPaintAlpha = 255;
        mInitializeSubtitleAnimations = false;
        mAnimationState = AnimationState.AVAILABLE;
        mTitleCachedTextFitting.reset();
        mSubtitleCachedTextFitting.reset();

        // setColor also replaces alpha, so alpha is saved and restored around it; both paints were
        // just set to 255, so they keep 255.
        int alpha = mSubtitleTextPaint.getAlpha();
        mSubtitleTextPaint.setColor(sTitleColor);
        mSubtitleTextPaint.setAlpha(alpha);

        alpha = mTitleTextPaint.getAlpha();
        mTitleTextPaint.setColor(sTitleColor);
        mTitleTextPaint.setAlpha(alpha);

        getPool(mContext.getApplicationContext()).release(this);
    }

    /**
     * Skips the work when the state already matches the target, fading in while AVAILABLE or
     * fading out while PLAYABLE; otherwise the title moves from its current to its end baseline
     * and subtitle alpha heads to 255 or 0, each with 0.25f as the first argument.
     */
    private void initializeAnimations(boolean fadeIn) {
        if (!(fadeIn && (mAnimationState == AnimationState.AVAILABLE)) &&
                !(!fadeIn && (mAnimationState == AnimationState.PLAYABLE))) {
            mTitleMoveAnimation = Arrive.transition(
                    0.25f, mTitleCurrentPosition,
                    mTitleEndPosition, mTitleMoveAnimation
            );

            float alpha = fadeIn ? 255.0f : 0.0f;
            mSubtitleFadeAnimation = Arrive.transition(
                    0.25f, mSubtitleTextPaint.getAlpha(),
                    alpha, mSubtitleFadeAnimation
            );
        }
    }

    /**
     * True gives the raised baseline, top padding plus the title's "A" height, which leaves room
     * for a subtitle; false gives the single-line baseline. For example, with banner top 500 and
     * mTitlePosition 40 the result is 540.
     */
    private float getTitleEndPosition(boolean toggleBanner) {
        return toggleBanner ? mBannerBounds.top + mTitlePosition :
                mBannerBounds.top + mTitleBottomPosition;
    }

    /**
     * The superclass stores the filter in mColorFilter; draw passes the same field to the
     * nine-patch.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        super.setColorFilter(colorFilter);
        mTitleTextPaint.setColorFilter(mColorFilter);
        mSubtitleTextPaint.setColorFilter(mColorFilter);
    }

    /**
     * A null coverRect draws nothing.
     */
    @Override
    public void draw(Canvas canvas, Rect coverRect) {
        if (coverRect != null) {
            // Reloads resources if freeBitmapsAndDrawables cleared them since the last frame.
            ensureBitmapsAndDrawables(mContext);

            // Layout scales with cover height, for example a 270 pixel cover against a 360 pixel
            // row height gives 0.75.
            float scale = coverRect.height() / sFocusedHomeRowHeight;

            if (mPreviousTextScale != scale) {
                setTextScaleAndPosition(scale);
            }

            if (sPlayButtonPaint != null) {
                sPlayButtonPaint.setAlpha(mButtonPaintAlpha);
            }

            mBannerBounds.set(coverRect);
            // The banner is the bottom mBannerHeight pixels of the cover; the cast drops any
            // fraction.
            mBannerBounds.top = mBannerBounds.bottom - (int) (mBannerHeight);
            sNinePatchDrawable.setBounds(mBannerBounds);
            sNinePatchDrawable.setColorFilter(mColorFilter);
            sNinePatchDrawable.draw(canvas);

            // Text starts after the left padding, and both fittings get the width from there to
            // the right edge.
            float x = mBannerBounds.left + sLeftPadding;
            mTitleCachedTextFitting.updateTextFitting(
                mTitleText, (int) (mBannerBounds.right - x), mTitleTextPaint
            );

            // With null text the cache is cleared and getFittingText returns null, which leaves
            // showSubtitle false.
            mSubtitleCachedTextFitting.updateTextFitting(
                null, (int) (mBannerBounds.right - x), mSubtitleTextPaint
            );

            String titleText = mTitleCachedTextFitting.getFittingText();
            String subtitleText = mSubtitleCachedTextFitting.getFittingText();

            boolean showTitle = titleText != null;
            // The subtitle is not drawn while PLAYABLE, and the raised title position is used only
            // while the subtitle is or is becoming visible.
            boolean showSubtitle = subtitleText != null && mAnimationState != AnimationState.PLAYABLE;
            boolean toggleBanner = showSubtitle &&
                (mAnimationState == AnimationState.AVAILABLE || mAnimationState == AnimationState.PLAYABLE_TO_AVAILABLE);
            float endPosition = getTitleEndPosition(toggleBanner);

            // A new target, from a state change or a resize, marks the transitions for setup later
            // in this pass.
            if (mTitleEndPosition != endPosition) {
                mTitleEndPosition = endPosition;
                mInitializeSubtitleAnimations = true;
            }

            // In the two steady states the title jumps to its target with no animation.
            if (mTitleCurrentPosition != mTitleEndPosition &&
                    (mAnimationState == AnimationState.AVAILABLE || mAnimationState == AnimationState.PLAYABLE)) {
                mTitleCurrentPosition = mTitleEndPosition;
            }

            // Reached after release or acquire while the state is in transition; the title is
            // placed at the side it is leaving, and the subtitle is hidden for the playable side.
            if (mTitleCurrentPosition == -1.0f) {
                switch (mAnimationState) {
                    case AVAILABLE_TO_PLAYABLE:
                    case AVAILABLE:
                        mTitleCurrentPosition = getTitleEndPosition(true);
                        break;
                    case PLAYABLE:
                    case PLAYABLE_TO_AVAILABLE:
                        mSubtitleTextPaint.setAlpha(0);
                        mTitleCurrentPosition = getTitleEndPosition(false);
                        break;
                }
            }

            // Only the two transition states start animations; moving toward PLAYABLE fades the
            // subtitle out.
            if (mInitializeSubtitleAnimations) {
                if (mAnimationState == AnimationState.AVAILABLE_TO_PLAYABLE) {
                    initializeAnimations(false);
                } else if (mAnimationState == AnimationState.PLAYABLE_TO_AVAILABLE) {
                    initializeAnimations(true);
                }
                mInitializeSubtitleAnimations = false;
            }

            // When the title move ends, the transition state becomes its steady state; until then
            // each frame takes the next position and calls invalidate to request another frame.
            if (mTitleMoveAnimation != null) {
                if (mTitleMoveAnimation.isComplete()) {
                    mTitleMoveAnimation.release();
                    mTitleMoveAnimation = null;

                    if (mAnimationState == AnimationState.AVAILABLE_TO_PLAYABLE) {
                        mAnimationState = AnimationState.PLAYABLE;
                    } else if (mAnimationState == AnimationState.PLAYABLE_TO_AVAILABLE) {
                        mAnimationState = AnimationState.AVAILABLE;
                    }
                } else {
                    mTitleCurrentPosition = mTitleMoveAnimation.update();
                    invalidate();
                }
            }

            if (mSubtitleFadeAnimation != null) {
                if (mSubtitleFadeAnimation.isComplete()) {
                    mSubtitleFadeAnimation.release();
                    mSubtitleFadeAnimation = null;
                } else {
                    // The animated alpha is cut to an int for the paint.
                    mSubtitleTextPaint.setAlpha((int) mSubtitleFadeAnimation.update());
                    invalidate();
                }
            }

            float y;
            // With both texts the subtitle baseline sits below the title; a subtitle alone is
            // centered in the banner.
            if (showTitle && showSubtitle) {
                y = mBannerBounds.top + mSubtitlePosition;
                canvas.drawText(titleText, x, mTitleCurrentPosition, mTitleTextPaint);
                drawSubtitleTextLineByLine(canvas, subtitleText, x, y);
            } else if (showTitle && !showSubtitle) {
                canvas.drawText(titleText, x, mTitleCurrentPosition, mTitleTextPaint);
            } else if (!showTitle && showSubtitle) {
                y = mBannerBounds.top + mSubtitleCenteredPosition;
                drawSubtitleTextLineByLine(canvas, subtitleText, x, y);
            }
        }
    }

    /**
     * y is the baseline of the last line, and each earlier line is drawn mSubtitleCharacterHeight
     * + 12 higher. For "a\nb" with character height 20 there are 2 lines: "a" is drawn at y - 32
     * and "b" at y. A trailing newline ends the loop without drawing an empty line.
     */
    private void drawSubtitleTextLineByLine(Canvas canvas, String subtitleTextEllipsized, float x, float y) {
        int num_new_lines = 1;
        int first_new_line_index = -1;
        int substring_length = subtitleTextEllipsized.length();

        for (int i = 0; i < substring_length; i++) {
            if (subtitleTextEllipsized.charAt(i) == '\n') {
                num_new_lines++;
                if (first_new_line_index < 0) {
                    first_new_line_index = i;
                }
            }
        }
        if (num_new_lines == 1) {
            canvas.drawText(subtitleTextEllipsized, x, y, mSubtitleTextPaint);
        } else {
            int line_num = 0;
            int start = 0;
            int end = first_new_line_index;
            do {
                canvas.drawText(subtitleTextEllipsized, start, end, x, y -
                        ((mSubtitleCharacterHeight + 12.0f) * (((float) (num_new_lines - line_num)) - 1.0f)),
                    mSubtitleTextPaint);
                line_num++;
                start = end + 1;
                end = subtitleTextEllipsized.indexOf('\n', start);
                if (end < 0) {
                    end = substring_length;
                }
            } while (start < substring_length);
        }
    }

    /**
     * Guarded only by sDefaultPlayButton, so either all fields load together or none do; the
     * nine-patch is built from the chunk stored in the decoded underlay bitmap.
     */
    private static void ensureBitmapsAndDrawables(Context context) {
        if (sDefaultPlayButton == null) {
            Resources resources = context.getResources();
            Bitmap textUnderlay = BitmapFactory.decodeResource(resources, R.drawable.content_text_underlay);
            byte[] ninePatchChunk = textUnderlay.getNinePatchChunk();
            sNinePatchDrawable = new NinePatchDrawable(resources, textUnderlay, ninePatchChunk, new Rect(), null);
            sDefaultPlayButton = BitmapFactory.decodeResource(resources, R.drawable.play_button_focused);
            sPlayButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG |
                    Paint.SUBPIXEL_TEXT_FLAG);
            sTitleColor = resources.getColor(R.color.cover_banner_title);
            resources.getColor(R.color.cover_banner_title_highlighted);
            sTitleShadowColor = resources.getColor(R.color.cover_banner_title_shadow);
            sTitleShadowSize = resources.getDimension(R.dimen.banner_title_text_shadow_size);
            sSubtitleShadowSize = resources.getDimension(R.dimen.banner_subtitle_text_shadow_size);
            sTitleDefaultHeight = resources.getDimension(R.dimen.banner_title_text_size);
            sSubtitleDefaultHeight = resources.getDimension(R.dimen.banner_subtitle_text_size);
            sFocusedHomeRowHeight = resources.getDimension(R.dimen.tombstone_height);
            sLeftPadding = resources.getDimension(R.dimen.banner_left_padding);
            sTopPaddingDefault = resources.getDimension(R.dimen.banner_title_text_top_padding);
            sTitleTextBottomPositionPaddingDefault = resources.getDimension(R.dimen.banner_title_text_single_line_top_padding);
            sTextPaddingDefault = resources.getDimension(R.dimen.banner_subtitle_text_top_padding);
            sBannerHeightDefault = resources.getDimension(R.dimen.banner_underlay_height);
        }
    }

    /**
     * Every default dimension is multiplied by scale, and baselines are offsets from the banner
     * top measured with the height of "A".
     */
    private void setTextScaleAndPosition(float scale) {
        float textBottomPositionPadding = sTitleTextBottomPositionPaddingDefault * scale;
        float textPadding = sTextPaddingDefault * scale;
        mTopPadding = sTopPaddingDefault * scale;
        mBannerHeight = sBannerHeightDefault * scale;
        float titleTextSize = sTitleDefaultHeight * scale;
        float subtitleTextSize = sSubtitleDefaultHeight * scale;

        mTitleTextPaint.setTextSize(titleTextSize);
        mSubtitleTextPaint.setTextSize(subtitleTextSize);
        // The shared rectangle holds the title's "A" bounds until the subtitle measurement
        // overwrites it below, so the title values must be read first.
        mTitleTextPaint.getTextBounds("A", 0, 1, sComputeTextBoundsRect);
        mTitlePosition = mTopPadding + ((float) sComputeTextBoundsRect.height());
        float subtitlePosition = sDefaultPlayButton.getHeight();
        float titleTextPosition = sComputeTextBoundsRect.height();
        mTitleBottomPosition = textBottomPositionPadding + ((float) sComputeTextBoundsRect.height());
        mSubtitleTextPaint.getTextBounds("A", 0, 1, sComputeTextBoundsRect);
        mSubtitleCharacterHeight = (float) sComputeTextBoundsRect.height();
        mSubtitlePosition = mTitlePosition + textPadding + mSubtitleCharacterHeight;
        // Centers on the play button height: with top padding 10, button height 60 and subtitle
        // "A" height 20, the result is 10 + (60 + 20) / 2 = 50.
        mSubtitleCenteredPosition = mTopPadding + (((float) sDefaultPlayButton.getHeight()) + ((float) sComputeTextBoundsRect.height())) * 0.5f;
        mPreviousTextScale = scale;
    }

    /**
     * Drops only the bitmap-related references; because sDefaultPlayButton becomes null, the next
     * constructor or draw reloads every static field.
     */
    public static void freeBitmapsAndDrawables() {
        sNinePatchDrawable = null;
        sDefaultPlayButton = null;
        sPlayButtonPaint = null;
    }

    /**
     * Records the amount and always returns false.
     */
    @Override
    public boolean setSelectAmount(float selectAmount) {
        if (selectAmount != mSelectAmount) {
            mSelectAmount = selectAmount;
        }
        return false;
    }
}
