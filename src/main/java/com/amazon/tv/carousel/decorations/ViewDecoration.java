package com.amazon.tv.carousel.decorations;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;

import com.amazon.tv.util.Releasable;

/**
 * Base class used for decorations that can be applied over the cover.
 */
public abstract class ViewDecoration implements Releasable {

    /**
     * Keeps track of the invalidation state. Decorations sometimes need to
     * use invalidation to request to the Decorator that a full invalidation is
     * required.
     */
    private boolean mInvalidated = false;

    /**
     * Protected so that subclasses can apply the filter while drawing. ViewDecorator sets it on
     * every decoration it holds.
     */
    protected ColorFilter mColorFilter;

    /**
     * Set's a color filter that is applied to the decoration.
     * @param filter color filter to be applied.
     */
    public void setColorFilter(final ColorFilter filter) {
        this.mColorFilter = filter;
    }

    /**
     * The decoration can be asked to draw on the passed bounds.
     * @param canvas the canvas where to draw.
     * @param bounds the rect where to draw.
     */
    public abstract void draw(final Canvas canvas, final Rect bounds);

    /**
     * Called when the view where this decoration is attached to need
     * to release resources.
     */
    @Override
    public void release() {}

    /**
     * Forces invalidation of resources. Useful to notify the Decorator
     * that all previously cached resources (bitmaps) are no longer valid.
     */
    public final void invalidate() {
        this.mInvalidated = true;
    }

    /**
     * Use this to ask if decoration is invalidated. A class calling this
     * method will have a "one" chance to read the state.
     * @return true if invalidated.
     */
    public final boolean isDecorationInvalidated() {

        // Read-and-clear: after one call returns true, later calls return false until invalidate()
        // is called again.
        final boolean wasInvalidated = this.mInvalidated;

        if (this.mInvalidated) {
            this.mInvalidated = false;
        }

        return wasInvalidated;
    }

    /**
     * Sets the selected amount of this decoration.
     * Decorations can be animateable when things are selected or deselected.
     * @return true if something changed, false otherwise.
     */
    public boolean setSelectAmount(final float amount) {
        // By default a decoration reports no change, so decorations without selection state never
        // trigger a redraw.
        return false;
    }
}
