package com.amazon.tv.carousel.decorations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.amazon.tv.util.FinitePool;
import com.amazon.videoads.app.R;

/**
 * Draws a watch progress bar over the cover being drawn.
 */
public final class WatchProgressDecoration extends ViewDecoration {

    private final Context mContext;

    /**
     * Created lazily on the first release().
     */
    private static FinitePool<WatchProgressDecoration> sPool;

    /**
     * Drawable for drawing the progress bar background.
     * We read this resource from the view context.
     */
    private static NinePatchDrawable sBarNinePatch;

    /**
     * The bar drawable is shared by all instances and loaded only while it is null.
     * freeBitmapsAndDrawables() clears it, so the next constructor loads it again.
     */
    public WatchProgressDecoration(final Context ctxt) {
        this.mContext = ctxt;

        //
        // Load the drawables (if needed) from the resources identified
        // by the context.
        //

        if (sBarNinePatch == null) {
            final Resources res = ctxt.getResources();

            final Bitmap bitmap =
                    BitmapFactory.decodeResource(res, R.drawable.content_related_progress_bar_empty);
            sBarNinePatch = new NinePatchDrawable(res, bitmap, bitmap.getNinePatchChunk(), new Rect(),
                    null);

            // The fill drawable is decoded but not kept.
            Bitmap fillBitmap = BitmapFactory.decodeResource(res, R.drawable.content_related_progress_bar_fill);
            new NinePatchDrawable(res, fillBitmap, fillBitmap.getNinePatchChunk(), new Rect(), null);
        }

    }

    /**
     * Draws the cover decoration. Drawing the progress bar is currently disabled,
     * so nothing is drawn.
     */
    @Override
    public final void draw(final Canvas canvas, final Rect bounds) {

        //Progress Bar is disabled for now

    }

    @Override
    public final void release() {
        super.release();

        final Context context = this.mContext;
        if (sPool == null) {
            // The factory captures the context of the first instance to be released, and pooled
            // instances are built with its application context.
            sPool = new FinitePool<>(new FinitePool.Factory() {
                @Override
                public Object create() {
                    return new WatchProgressDecoration(context.getApplicationContext());
                }
            });
        }
        // Hands this instance to the shared pool.
        sPool.release(this);

    }

    /**
     * Called from places where progress drawables are used in unload. The idea is to allow garbage
     * collection to discard the resources automatically, thus reducing memory pressures.
     */
    public static void freeBitmapsAndDrawables() {
        // Dropping the only static reference lets the bitmap be garbage collected, and the next
        // constructor reloads it.
        sBarNinePatch = null;
    }

}
