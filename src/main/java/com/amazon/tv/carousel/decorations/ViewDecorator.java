package com.amazon.tv.carousel.decorations;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * A view decorator draws over views that are attachable to this interface.
 * A Decorator has useful operations useful for loading image-based or 2d decorations.
 * It also allows selection animations.
 */
public final class ViewDecorator {

    /**
     * Set during drawDecorations when any decoration reports invalidation, and cleared by
     * isInvalidated().
     */
    private boolean mInvalidated;

    private final ArrayList<ViewDecoration> mDecorations;

    /**
     * Reusable rect for placing it on the current mattered cover piece.
     */
    private final Rect bounds = new Rect();

    /**
     * The color filter to use in all decorations.
     */
    private ColorFilter mColorFilter;

    public ViewDecorator() {
        this.mDecorations = new ArrayList<>();
        this.mInvalidated = false;
    }

    /**
     * Adds a decoration. Until the decoration is explicitily removed
     * it will be drawn over the View that holds it.
     * @param viewDecoration the decoration to draw.
     */
    public final void addDecoration(final ViewDecoration viewDecoration) {
        // Adding an existing decoration again moves it to the end of the list, so it is drawn last
        // and never appears twice.
        if (this.mDecorations.contains(viewDecoration)) {
            this.mDecorations.remove(viewDecoration);
        }

        // A newly added decoration gets the current filter so it matches the ones already updated
        // by setColorFilter.
        viewDecoration.setColorFilter(this.mColorFilter);
        this.mDecorations.add(viewDecoration);
    }

    /**
     * Removes an existing decoration.
     * @param viewDecoration the decoration to remove.
     */
    public final void removeDecoration(final ViewDecoration viewDecoration) {
        this.mDecorations.remove(viewDecoration);
    }

    /**
     * Obtain the registered decorations.
     * Implementations must treat returned element as read-only.
     * @return all decorations that have been registered.
     */
    public final List<ViewDecoration> getDecorations() {
        // Returns the live list rather than a copy, so any change made through it changes what is
        // drawn.
        return mDecorations;
    }

    /**
     * Allows the decorator to draw the ViewDecorations over the Canvas. The rect is used
     * to draw the decorations usually aligned with the cover art bitmap.
     * @param canvas the canvas where to draw.
     * @param bounds the rect where to draw in canvas.
     */
    public final void drawDecorations(final Canvas canvas, final Rect bounds) {

        // Save the decorations bounds
        this.bounds.set(bounds);

        final int decorationCount = this.mDecorations.size();

        for (int i = 0; i < decorationCount; i++) {
            final ViewDecoration decoration = this.mDecorations.get(i);

            // A decoration may change the rect it receives, so it is reset after each one and
            // every decoration sees the caller's bounds.
            decoration.draw(canvas, this.bounds);
            // This call clears the decoration's own flag, so each invalidation is passed to the
            // decorator exactly once.
            if (decoration.isDecorationInvalidated()) {
                this.mInvalidated = true;
            }

            // Restore the original bounds
            this.bounds.set(bounds);
        }
    }

    /**
     * Check if some decoration has invalidated this decorator.
     * Calling this clears the invalidated state. Next time this is called, it returns
     * false until something triggers it again.
     * @return is some decoration invalidated.
     */
    public final boolean isInvalidated() {
        final boolean wasInvalidated = this.mInvalidated;

        if (this.mInvalidated) {
            this.mInvalidated = false;
        }

        return wasInvalidated;
    }

    /**
     * Obtain the ColorFilter instance being used.
     * @return the ColorFilter instance.
     */
    public final ColorFilter getColorFilter() {
        return this.mColorFilter;
    }

    /**
     * Sets a color filter that will be applied over each decoration.
     * @param colorFilter the decoration to be used when drawing.
     */
    public final void setColorFilter(final ColorFilter colorFilter) {
        // Compares by identity; setting the same instance again skips the loop.
        if (this.mColorFilter != colorFilter) {
            final int decorationCount = this.mDecorations.size();

            for (int i = 0; i < decorationCount; i++) {
                this.mDecorations.get(i).setColorFilter(colorFilter);
            }

            this.mColorFilter = colorFilter;
        }
    }

    /**
     * Triggers the selection animation for all the decorations.
     * @param   selectAmount The selection amount.
     * @return  true if at least one decoration changed selection state, false otherwise.
     */
    public final boolean setSelectAmount(final float selectAmount) {
        boolean decorationsChanged = false;
        //Call set selected amount on all decorations, then return true if at least one of them returned true
        for (int i = 0; i < mDecorations.size(); i++) {
            // The non-short-circuit |= makes sure every decoration still gets the amount after one
            // of them reports a change.
            decorationsChanged |= mDecorations.get(i).setSelectAmount(selectAmount);
        }
        return decorationsChanged;
    }
}
