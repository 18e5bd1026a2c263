/*
 * A launcher button that applies a custom font from its attributes, runs a click animation before
 * delivering the click, and keeps up to two sibling shadow images around itself plus a shared
 * shimmer overlay while focused, but only when shadow decorations are enabled globally. The
 * shadows are created in onFinishInflate, placed in the button's parent by setShadowVisiblity and
 * sized by onLayout. The focus, visibility, pseudo-visibility and drawable-state callbacks all
 * call updateShadowVisibility, which picks the shadow to show from mShadowMode and starts or stops
 * the shimmer. Layout direction is pinned to left-to-right.
 */
package com.amazon.tv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.animation.ClickAnimation;
import com.amazon.tv.util.FontUtils;
import com.amazon.tv.util.PseudoVisibilityUtils;
import com.amazon.videoads.app.R;

public class FontableButton extends Button implements ClickAnimation.Listener, PseudoVisibilityUtils.Listener {
    private static final String TAG = FontableButton.class.getSimpleName();
    /**
     * Read once when the class loads; when false the shadow views are never created, so every
     * shadow branch below is skipped.
     */
    private static final boolean sEnableShadows = LauncherLibrarySettings.getInstance().getDrawShadowDecorations();

    private final ClickAnimation mClickAnimation;

    /**
     * Pixels added on every side of the button when laying out the default shadow;
     * SELECTED_PADDING does the same for the selected shadow. Both are read from resources per
     * instance, after the superclass constructor has run.
     */
    private int DEFAULT_PADDING = (int)this.getResources().getDimension(R.dimen.fontable_button_shadow_padding_default);
    private int SELECTED_PADDING = (int)this.getResources().getDimension(R.dimen.fontable_button_shadow_padding_selected);

    private ShadowImageView mSelectedShadow = null;
    private ShadowImageView mDefaultShadow = null;
    // shadow mode flags: 1 = default shadow, 2 = selected shadow
    private int mShadowMode = 3;

    /**
     * With the two overrides below, this keeps the button left-to-right in every locale: no RTL
     * resolution is reported and the direction returned is always LTR.
     */
    @Override
    public boolean resolveRtlPropertiesIfNeeded() {
        return false;
    }

    @Override
    public boolean canResolveLayoutDirection() {
        return true;
    }

    @Override
    public int getLayoutDirection() {
        return LAYOUT_DIRECTION_LTR;
    }

    public FontableButton(Context context) {
        super(context);
        // No attributes here, so mShadowMode keeps its default of 3 and no custom font is applied.
        mClickAnimation = new ClickAnimation(this, null);
    }

    public FontableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClickAnimation = new ClickAnimation(this, attrs);
        // Runs before onFinishInflate, so the shadow views are still null and
        // updateShadowVisibility does nothing yet; only the font and the stored mode take effect
        // now.
        setPropertiesFromAttr(attrs);
    }

    public FontableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mClickAnimation = new ClickAnimation(this, attrs);
        setPropertiesFromAttr(attrs);
    }
    
    private void setPropertiesFromAttr(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                com.amazon.tv.uilibrary.R.styleable.FontableButton);
        setFont(typedArray);

        // Index 1 of the styleable is the shadow mode, defaulting to 3 (both flags). Only bits 1
        // and 2 may be set: 2 passes, while 4 or 5 leave a bit outside ~3 and throw, so a bad
        // layout fails at inflation.
        int shadowMode = typedArray.getInt(1, 3);
        if ((shadowMode & ~3) != 0) { // only allow valid flags
            throw new IllegalArgumentException("unknown shadow mode flag");
        }
        mShadowMode = shadowMode;
        updateShadowVisibility();

        invalidate();
        typedArray.recycle();
    }

    /**
     * Set the font to be used for this TextAppearance.
     *
     * @param typedArray  typedarray with R$styleable.FontableButton
     */
    private void setFont(TypedArray typedArray) {
        // via attributes
        final int font = typedArray.getInt(0, -1);

        // set custom font
        if (!isInEditMode()) {
            // Skipped in the layout editor preview; the value read above is -1 when the attribute
            // is missing and goes to FontUtils as is.
            FontUtils.setFont(this, font);
        }
    }

    @Override
    public void setTextAppearance(final Context context, final int resid) {
        super.setTextAppearance(context, resid);

        // get our custom attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(resid, com.amazon.tv.uilibrary.R.styleable.FontableButton);

        // Only the font is re-read from the text appearance style; the shadow mode set at
        // inflation is left unchanged.
        setFont(typedArray);

        typedArray.recycle();
    }

    /**
     * Overridden to handle {@link ClickAnimation}.
     */
    @Override
    @SuppressLint("WrongCall")
    public void onDraw(Canvas canvas) {
        // The click animation draws before the text and background, and the shimmer is then drawn
        // on top of both.
        mClickAnimation.onDraw(canvas);
        super.onDraw(canvas);
        // draw shimmering effect
        if ((isFocused() || isSelected() || isActivated()) && FocusedShimmerGradient.isEnabled() && hasWindowFocus()) {
            // draw the shimmering view
            FocusedShimmerView shimmerView = FocusedShimmerView.getInstance(getContext());
            // The shimmer view is obtained through getInstance on every frame rather than held by
            // this button; setupShimmerAnimation is what sizes it and ties it to this button.
            shimmerView.draw(canvas);

            // request another frame so the shimmer keeps moving
            postInvalidateOnAnimation();
        }
    }

    /**
     * Called after inflating the button.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both shadows start GONE and are not attached to any parent until setShadowVisiblity
        // shows them; FIT_XY stretches the art to whatever bounds onLayout gives.
        if (sEnableShadows) {
            // create selected shadow
            mSelectedShadow = new ShadowImageView(getContext());
            mSelectedShadow.setImageResource(R.drawable.box_art_shadow_browse_focused);
            mSelectedShadow.setVisibility(GONE);
            mSelectedShadow.setScaleType(ImageView.ScaleType.FIT_XY);

            // create default shadow
            mDefaultShadow = new ShadowImageView(getContext());
            mDefaultShadow.setImageResource(R.drawable.ds_default_button);
            mDefaultShadow.setVisibility(GONE);
            mDefaultShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    @Override
    protected void onLayout(boolean changed, int leftBound, int topBound, int rightBound, int bottomBound) {
        super.onLayout(changed, leftBound, topBound, rightBound, bottomBound);

        // position/size the shadow to match this button
        if (mSelectedShadow != null) {
            // The bounds are in the parent's coordinates and the shadow sits in the same parent,
            // so padding each side grows it around the button: bounds 100,50,300,150 with a
            // padding of 10 give a shadow spanning 90,40,310,160.
            mSelectedShadow.doLayout(
                    leftBound - SELECTED_PADDING,
                    topBound - SELECTED_PADDING,
                    rightBound + SELECTED_PADDING,
                    bottomBound + SELECTED_PADDING
            );
            // must bring shadow to front so the button doesn't cover it
            mSelectedShadow.bringToFront();
        }

        // Sized the same way as the selected shadow, but it is not brought to front.
        if (mDefaultShadow != null) {
            mDefaultShadow.doLayout(
                    leftBound - DEFAULT_PADDING,
                    topBound - DEFAULT_PADDING,
                    rightBound + DEFAULT_PADDING,
                    bottomBound + DEFAULT_PADDING
            );
        }
    }

    private void updateShadowVisibility() {
        // Does nothing until onFinishInflate has created the shadows, so calls made during
        // construction only leave mShadowMode in place for later.
        if (mSelectedShadow != null || mDefaultShadow != null) {
            boolean shadowOnBecauseFocused = isFocused() || isSelected() || isActivated();
            // When focused, mode 3 shows the selected shadow and hides the default one, mode 1
            // shows only the default one, and mode 2 shows only the selected one.
            if (shadowOnBecauseFocused) {
                // show selected shadow when its flag is set
                mSelectedShadow.setShadowVisiblity((mShadowMode & 2) != 0);
                // keep default shadow only when it is the sole mode
                mDefaultShadow.setShadowVisiblity(mShadowMode == 1);
            } else if (PseudoVisibilityUtils.getViewIsVisible(this)) {
                // Unfocused but pseudo-visible, only the default shadow can show, so mode 2 shows
                // nothing here.
                mSelectedShadow.setShadowVisiblity(false);
                mDefaultShadow.setShadowVisiblity((mShadowMode & 1) != 0);
            } else {
                // show neither if we're hidden
                mSelectedShadow.setShadowVisiblity(false);
                mDefaultShadow.setShadowVisiblity(false);
            }

            // deal with shimmering
            boolean shouldDrawEffect = shadowOnBecauseFocused && hasWindowFocus();

            if (shouldDrawEffect) {
                setupShimmerAnimation();
            } else {
                // clear animation if necessary and if it was on our layer
                FocusedShimmerView shimmerView = FocusedShimmerView.getInstance(getContext());
                // The shimmer view is shared, so it is stopped only when this button is its
                // current parent view, leaving another button's shimmer running.
                if (shimmerView != null && shimmerView.getParentView() == this) {
                    shimmerView.stopAnimation();
                }
            }
        }
    }

    /**
     * Used for ensuring that showing shimmer is done only once a layout/size is given to the button.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        // setupShimmerAnimation sizes the shimmer from getWidth and getHeight, so focus that
        // arrives before the first layout gives a zero-size shimmer; this catches the pass that
        // first gives the button a width (0 before, non-zero after) and sets it up again.
        int widthBeforeLayout = getWidth();
        super.layout(l, t, r, b);
        int widthAfterLayout = getWidth();
        // if width is expanding, and we're focused and want shimmer, show it
        if (widthBeforeLayout == 0 && widthAfterLayout != 0 &&
                (isFocused() || isSelected() || isActivated())) {
            setupShimmerAnimation();
        }
    }

    private void setupShimmerAnimation() {
        FocusedShimmerView shimmerView = FocusedShimmerView.getInstance(getContext());
        // Sized to the button's own bounds and bound to this button as its parent view; the three
        // float arguments are passed to the shimmer unchanged.
        shimmerView.attemptLayout(0, 0, getWidth(), getHeight());
        shimmerView.setupAndPlayAnimation(this,
                140.0F,
                24.0F,
                200.0F);
    }

    @Override
    public final void onPseudoVisibilityChanged() {
        updateShadowVisibility();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateShadowVisibility();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateShadowVisibility();
    }

    @Override
    protected void drawableStateChanged() {
        // An IllegalStateException from the superclass is logged instead of propagated so the
        // shadow update below still runs; this callback also covers selection and activation
        // changes that onFocusChanged does not.
        try {
            super.drawableStateChanged();
        } catch (final IllegalStateException e) {
            Log.e(TAG, "Caught exception in FontableButton.drawableStateChanged. See FTVONEP-258.  " + e);
        }
        updateShadowVisibility();
    }

    @Override
    public boolean performClick() {
        // The selected shadow plays its own click animation; if mClickAnimation.start then returns
        // true the click is deferred and performClick reports true at once, otherwise
        // super.performClick runs now.
        if (mSelectedShadow != null) {
            mSelectedShadow.startClick();
        }

        // let the animation tell us when to perform click
        return mClickAnimation.start(this) ? true : super.performClick();
    }

    @Override
    public final void onClickFinished() {
        // Called by the click animation when it ends; the deferred click goes to the superclass
        // directly so the animation is not started a second time.
        super.performClick();
    }

    /*
     * Internal implementation of a shadow image.
     */
    final class ShadowImageView extends ImageView implements ClickAnimation.Listener {
        /**
         * Created lazily on the first click, so a shadow that is never clicked skips the animation
         * in onDraw.
         */
        private ClickAnimation mClickAnimation;

        public ShadowImageView(final Context context) {
            super(context);
            // Not focusable, so it never takes focus from the button it decorates.
            setFocusable(false);
        }

        public final void setShadowVisiblity(final boolean show) {
            if (show) {
                setVisibility(VISIBLE);

                // Showing moves the shadow into the button's current parent, removing it from any
                // previous one, so it follows the button if the button is reparented; hiding only
                // sets GONE and leaves it attached.
                final ViewGroup myParent = (ViewGroup) FontableButton.this.getParent();
                final ViewGroup curParent = (ViewGroup) getParent();
                if (curParent != myParent) {
                    if (curParent != null) {
                        curParent.removeView(ShadowImageView.this);
                    }
                    if (myParent != null) {
                        myParent.addView(ShadowImageView.this);
                    }
                }
            } else {
                setVisibility(GONE);
            }
        }

        @Override
        protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            // Measuring as 0x0 keeps the shadow from affecting its parent's measurement; its real
            // size comes only from doLayout.
            setMeasuredDimension(0, 0); // set measure to 0
        }

        /**
         * Ignores layout passes from the parent, so only FontableButton.onLayout, through
         * doLayout, positions the shadow.
         */
        @Override
        public final void layout(final int l, final int t, final int r, final int b) {
            // do nothing
        }

        public final void doLayout(final int l, final int t, final int r, final int b) {
            super.layout(l, t, r, b);
        }

        public final void startClick() {
            if (mClickAnimation == null) {
                mClickAnimation = new ClickAnimation(this, null);
            }
            mClickAnimation.start(this);
        }

        /**
         * The shadow has no click action of its own, so the end of its animation needs no
         * follow-up.
         */
        @Override
        public final void onClickFinished() {
            // do nothing
        }

        /**
         * Overridden to handle {@link ClickAnimation}.
         */
        @Override
        @SuppressLint("WrongCall")
        protected final void onDraw(Canvas canvas) {
            if (mClickAnimation != null) {
                mClickAnimation.onDraw(canvas);
            }
            super.onDraw(canvas);
        }
    }
}
