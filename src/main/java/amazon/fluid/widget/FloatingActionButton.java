/*
 * Circular floating action button whose circle, shadow and background are handled by a delegate
 * chosen by platform level, while the view itself draws only a centred icon. The constructor picks
 * the delegate first, then reads styled attributes into the delegate and the icon fields.
 * Measuring uses the delegate's minimum size, and onDraw centres the icon and dims it when
 * disabled. Background changes go through the delegate, which calls setBackgroundInternal when the
 * view itself must change.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.amazon.videoads.app.R;

public class FloatingActionButton extends View {
    /**
     * Assigned only after super() returns, so it is still null during the View constructor;
     * setBackground checks for that.
     */
    private FloatingActionButtonDelegate mFabDelegate;

    private Drawable mIcon;

    private int mIconWidth;
    private int mIconHeight;

    private Rect mIconBounds = new Rect();

    /**
     * The default is 255 * 30 / 100 = 76 in integer math; the constructor replaces it with an
     * integer resource.
     */
    private int mDisabledAlpha = 255 * 30 / 100;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_floatingActionButtonStyle);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Below API 21 the KitKat delegate is used, which installs its own circle-with-shadow
        // background; API 21 and up get the Lollipop delegate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mFabDelegate = new FloatingActionButtonKitKat(this);
        } else {
            mFabDelegate = new FloatingActionButtonLollipop(this);
        }
        // Attributes are read by position in the f_FloatingActionButton styleable, so the indices
        // below depend on that array's order. The fallbacks are light gray, a 40 px diameter and a
        // 20 x 20 px icon.
        TypedArray a = context.obtainStyledAttributes(
                attrs, amazon.fluid.R.styleable.f_FloatingActionButton, defStyle, 0);

        mFabDelegate.setCircleColor(a.getColor(2, Color.LTGRAY));
        mFabDelegate.setDiameter(a.getDimensionPixelSize(3, 40));

        Drawable icon = a.getDrawable(0);
        if (mIcon != null) {
            mIcon.setCallback(null);
            unscheduleDrawable(mIcon);
            mIcon = null;
        }
        if (icon != null) {
            // mutate gives this view its own drawable state, so the alpha set in onDraw does not
            // change other users of the same resource.
            mIcon = icon.mutate();
        }
        invalidate();
        if (mIcon != null) {
            // The callback routes the icon's invalidations to invalidateDrawable below.
            mIcon.setCallback(this);
        }

        setEnabled(a.getBoolean(1, true));

        mFabDelegate.setElevation(a.getDimension(6, 0));

        int iconWidth = a.getDimensionPixelSize(4, 20);
        int iconHeight = a.getDimensionPixelSize(5, 20);

        if (mIconWidth != iconWidth || mIconHeight != iconHeight) {
            mIconWidth = iconWidth;
            mIconHeight = iconHeight;
            invalidate();
        }
        a.recycle();

        final Resources res = context.getResources();
        mDisabledAlpha = res.getInteger(R.integer.f_fab_disabled_alpha);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the size is always the delegate's minimum, truncated to
        // int.
        setMeasuredDimension(
                (int) mFabDelegate.getMinWidth(),
                (int) mFabDelegate.getMinHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mIcon != null) {
            // Integer halves centre the icon. For example, a 56 px wide view and a 20 px icon give
            // left 18 and right 38, while an odd 21 px icon still gets 20 px because the half
            // rounds down.
            final int halfIconWidth = mIconWidth / 2;
            final int halfIconHeight = mIconHeight / 2;
            mIconBounds.left = (getWidth() / 2) - halfIconWidth;
            mIconBounds.top = (getHeight() / 2) - halfIconHeight;
            mIconBounds.right = (getWidth() / 2) + halfIconWidth;
            mIconBounds.bottom = (getHeight() / 2) + halfIconHeight;
            mIcon.setBounds(mIconBounds);
            // Alpha is set on every draw, because the mutated icon keeps whatever value was last
            // set.
            if (!isEnabled()) {
                mIcon.setAlpha(mDisabledAlpha);
            } else {
                mIcon.setAlpha(255);
            }
            mIcon.draw(canvas);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // The background goes to the delegate; it calls setBackgroundInternal when the View itself
        // must change. Before the delegate exists, the View sets it directly.
        if (mFabDelegate == null) {
            setBackgroundInternal(background);
            return;
        }
        mFabDelegate.setBackground(background);
    }

    /***
     * Sets the background drawable directly on the view, bypassing the delegate.
     */
    /* package */ final void setBackgroundInternal(Drawable background) {
        // Calls View's setBackgroundDrawable directly, so the overridden setBackground is not
        // re-entered and the delegate is skipped.
        super.setBackgroundDrawable(background);
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        // The icon is not the view's background, so this view must invalidate itself for the
        // icon's changes to be redrawn.
        if (dr == mIcon) {
            invalidate();
        } else {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(FloatingActionButton.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(FloatingActionButton.class.getName());
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        final CharSequence contentDescription = getContentDescription();
        // Falls back to a default string resource when no content description is set, so this
        // method always adds one text entry.
        if (!TextUtils.isEmpty(contentDescription)) {
            event.getText().add(contentDescription);
        } else {
            event.getText().add(getContext().getResources().getString(
                    R.string.f_floating_action_button_default_content_description));
        }
    }
}
