/*
 * Holds a fixed number of mini details child views and maps any carousel position to one of them
 * by taking the position modulo the view count. Alpha, layer type and visibility set through it
 * are stored in per-slot arrays and also applied to the child when one exists at that slot. The
 * stored layer types are applied again when the container is attached to a window. Hiding the
 * container resets every child, either by fading it to alpha 0 or by making it invisible,
 * depending on the cross-fade setting.
 */
package com.amazon.tv.carousel.minidetails;

import android.content.Context;
import android.view.View;

import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.view.FrameLayoutLTR;

public final class MiniDetailsContainer extends FrameLayoutLTR {
    /**
     * Per-slot state, indexed by position modulo mViewCount; mViewAlpha is what getViewAlpha
     * returns when no child exists at that slot.
     */
    private float[] mViewAlpha;
    /**
     * Must be positive, because every position lookup divides by it and a zero count throws
     * ArithmeticException.
     */
    private int mViewCount;
    private int[] mViewLayerType;
    private int[] mViewVisibility;

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses i directly as an array index, so the container must not hold more children than
        // mViewCount.
        for (int i = 0; i < getChildCount(); i++) {
            setViewLayerTypeImpl(getChildAt(i), this.mViewLayerType[i]);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any value other than VISIBLE resets every child: fade to alpha 0 with no layer when
        // cross-fading, otherwise INVISIBLE.
        if (visibility != View.VISIBLE) {
            for (int i = 0; i < getChildCount(); i++) {
                LauncherLibrarySettings.getInstance();
                if (LauncherLibrarySettings.getCrossFadeMiniDetails()) {
                    setViewAlpha(i, 0.0f);
                    setViewLayerType(i, View.LAYER_TYPE_NONE);
                } else {
                    setViewVisibility(i);
                }
            }
        }
    }

    /**
     * With three views, position 7 maps to child 1, the same slot as positions 1 and 4.
     */
    public final View getView(int layoutPosition) {
        return getChildAt(layoutPosition % this.mViewCount);
    }

    public final float getViewAlpha(int position) {
        float f = 0.0f;
        // A negative position reads as alpha 0; otherwise the live child's alpha takes precedence
        // over the stored value.
        if (position >= 0) {
            int index = position % this.mViewCount;
            View childAt = getChildAt(index);
            f = childAt != null ? childAt.getAlpha() : this.mViewAlpha[index];
        }
        return f;
    }

    public final void setViewLayerType(int position, int type) {
        if (position >= 0) {
            int index = position % this.mViewCount;
            this.mViewLayerType[index] = type;
            View childAt = getChildAt(index);
            if (childAt != null) {
                setViewLayerTypeImpl(childAt, type);
            }
        }
    }

    private static void setViewLayerTypeImpl(View view, int type) {
        // Calls setLayerType only when the type actually changes, so repeated calls with the same
        // type have no effect.
        if (view.getLayerType() != type) {
            view.setLayerType(type, null);
        }
    }

    /**
     * Always sets INVISIBLE. The state is recorded even without a child.
     */
    public final void setViewVisibility(int position) {
        if (position >= 0) {
            int index = position % this.mViewCount;
            this.mViewVisibility[index] = View.INVISIBLE;
            View childAt = getChildAt(index);
            if (childAt != null) {
                childAt.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A negative position is ignored; otherwise the alpha is recorded, and any child at that slot
     * gets both the alpha and the matching visibility, 4 being INVISIBLE and 0 VISIBLE.
     */
    public final void setViewAlpha(int position, float alpha) {
        if (position >= 0) {
            int index = position % this.mViewCount;
            this.mViewAlpha[index] = alpha;
            View childAt = getChildAt(index);
            if (childAt != null) {
                childAt.setAlpha(alpha);
                // Hide the view once its alpha is below one 8-bit step (1/255).
                childAt.setVisibility(alpha < 0.003921569f ? 4 : 0);
            }
        }
    }

    /**
     * @param viewCount the number of child views the caller adds, one per position modulo the count
     */
    public MiniDetailsContainer(Context context, int viewCount) {
        super(context);
        this.mViewCount = viewCount;
        this.mViewAlpha = new float[viewCount];
        this.mViewLayerType = new int[viewCount];
        this.mViewVisibility = new int[viewCount];
    }
}
