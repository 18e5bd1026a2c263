package com.amazon.tv.carousel.decorations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;

import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.concurrent.AsyncTaskManager;
import com.amazon.tv.util.Utils;
import com.amazon.videoads.app.R;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Draws the drop shadow around a cover, picking 2D or 1D shadow images and crossfading the
 * selected and unselected shadows by the selection amount.
 */
public class ShadowDecoration extends ViewDecoration {

    private final static String TAG = ShadowDecoration.class.getSimpleName();

    /**
     * Context that allows access to resources and system services.
     */
    private final Context mContext;

    /**
     * Used to hold cover bounds in a reusable way.
     */
    private final Rect mBounds;

    /**
     * Here we store the width of the shadow.
     * We read this dimension value from resources.
     */
    private static float sFocusedShadowWidth;
    /**
     * These dimensions are static and shared by all instances; every constructor overwrites them
     * with the values read from its context's resources.
     */
    private static float sDefaultShadowWidth;
    private static float sDefaultShadowHeight;

    private static float sDefaultHomeShadowWidth;
    private static float sDefaultHomeShadowHeight;

    /**
     * The resources required for drawing the shadows are loaded as futures.
     */
    private static Future<NinePatchDrawable> sDefaultShadowFuture;
    /**
     * All three futures are assigned together in doPreloading, so they are either all null or all
     * set.
     */
    private static Future<NinePatchDrawable> sFocusedShadowFuture;
    private static Future<NinePatchDrawable> sDefaultHomeShadowFuture;

    /**
     * Use 2d shadows in the lists?
     */
    private boolean mUse2dListShadows = false;

    /**
     * Controls the selection shadow amount.
     */
    private float mSelectedAmount = 0f;

    /**
     * Drawable's alpha value.
     */
    private int mAlpha = 255;

    /**
     * Read once when the class loads, so later changes to the settings are not seen. The 2D and
     * 1D-unselected flags come from the same setting.
     */
    private static final boolean sDraw1DSelected;
    private static final boolean sDraw1DUnselected;
    private static final boolean sDraw2D;
    static {
        sDraw1DSelected = LauncherLibrarySettings.getInstance()
                .getDrawSelectedShadowDecorations1D();
        sDraw1DUnselected = LauncherLibrarySettings.getInstance()
                .getDrawShadowDecorations();
        sDraw2D = LauncherLibrarySettings.getInstance().getDrawShadowDecorations();
    }

    public ShadowDecoration(final Context context) {
        this.mContext = context;
        this.mBounds = new Rect();

        // Start preloading if needed. The first time this is called it actually does the
        // preloading. Successive calls do nothing.
        doPreloading(context);

        final Resources res = context.getResources();

        //The shadow images are larger than the cover, so they are drawn with extra padding.
        sFocusedShadowWidth = res.getDimension(R.dimen.cover_focused_drop_shadow_width);

        sDefaultShadowWidth = res.getDimension(R.dimen.cover_default_drop_shadow_width);
        sDefaultShadowHeight = res.getDimension(R.dimen.cover_default_drop_shadow_height);

        sDefaultHomeShadowWidth =
                res.getDimension(R.dimen.cover_default_home_drop_shadow_width);
        sDefaultHomeShadowHeight =
                res.getDimension(R.dimen.cover_default_home_drop_shadow_height);
    }

    public final void setUse2dListShadows(final boolean use2dShadows) {
        this.mUse2dListShadows = use2dShadows;
    }

    /**
     * Sets the percentage of the selection. Zero means fully unselected and one means
     * fully selected.
     *
     * @param selectionPercentability the amount of the selection [0, 1].
     */
    @Override
    public final boolean setSelectAmount(final float selectionPercentability) {
        // Returns true only when the integer alpha changes. For example, going from 0.500 to 0.501
        // gives 127 both times, so no redraw is reported.
        final int previousAlpha = getSelectedAlpha();
        this.mSelectedAmount = selectionPercentability;
        return this.getSelectedAlpha() != previousAlpha;
    }

    public final void setAlpha(final int alpha) {
        this.mAlpha = alpha;
    }

    public final float getSelectedAmount() {
        return mSelectedAmount;
    }

    private int getSelectedAlpha() {
        // Truncates toward zero: 1 gives 255, 0.5 gives 127 and 0 gives 0. The expected input
        // range is [0, 1].
        return (int)(mSelectedAmount * 255);
    }

    /**
     * Modify a cover padding (inout) to take into account the shadow of
     * the cover decoration.
     * @param padding padding to be modified.
     */
    public static Rect getViewPadding(final Rect padding) {
        // Grows the rect outward by the focused width on every side. The compound assignment
        // narrows to int, so with a top of 0 and a width of 12.5 the new top is -12. The passed
        // rect itself is changed and returned.
        padding.top -= sFocusedShadowWidth;
        padding.left -= sFocusedShadowWidth;
        padding.right += sFocusedShadowWidth;
        padding.bottom += sFocusedShadowWidth;
        return padding;
    }

    @Override
    public final void draw(final Canvas canvas, final Rect coverBounds) {
        //This might happen if decorations are not invalidated after a recycle. For example
        //it can happen if cover has a shadow and this view view is at the edge of the carousel.
        //In that case we do view recycle but views are not laid out, thus its bounds are null.
        if (null == coverBounds) {
            return;
        }

        // Works on a copy so that extending the bounds never changes the caller's rect.
        mBounds.set(coverBounds);

        //Nothing to draw when the decoration is fully transparent.
        if (mAlpha < 1f) {
            return;
        }

        // Turns the view alpha into a 0..1 factor that scales the selection alpha. For example,
        // mAlpha 128 with selectedAlpha 255 draws at 128.
        final float alpha = mAlpha / 255.0f;
        final int selectedAlpha = getSelectedAlpha();

        // Start preloading if needed. The first time this is called it actually does the
        // preloading. Successive calls do nothing.
        doPreloading(mContext);

        // Fetched before branching because both the 2D selected path and the 1D unselected path
        // use the default shadow.
        final NinePatchDrawable shadow =
                (NinePatchDrawable) Utils.getFromFuture(sDefaultShadowFuture);

        // The selected and unselected shadows use selectedAlpha and 255 - selectedAlpha, so they
        // crossfade. At 0.5 they draw at 127 and 128.
        if (mUse2dListShadows) { //Draw 2D shadows

            //Draw the selected shadow (if needed)
            if (sDraw2D && (selectedAlpha >= 1)) {
                //Extend the drawing area to account for the shadow size read from resources.
                mBounds.right += sDefaultShadowWidth;
                mBounds.bottom += sDefaultShadowHeight;

                shadow.setBounds(mBounds);
                shadow.setAlpha((int)(selectedAlpha * alpha));
                shadow.draw(canvas);

                //Restore original size to use it again later
                mBounds.right -= sDefaultShadowWidth;
                mBounds.bottom -= sDefaultShadowHeight;
            }

            //Draw the unselected cover decorations (if needed)
            if (sDraw2D && (selectedAlpha <= 254)) {
                // These bounds are not restored afterwards; the next draw resets mBounds from
                // coverBounds before using it.
                mBounds.right += sDefaultHomeShadowWidth;
                mBounds.bottom += sDefaultHomeShadowHeight;

                doPreloading(mContext);
                final NinePatchDrawable shadow2 =
                        (NinePatchDrawable) Utils.getFromFuture(sDefaultHomeShadowFuture);
                shadow2.setBounds(mBounds);
                shadow2.setAlpha((int)((255 - selectedAlpha) * alpha));
                shadow2.draw(canvas);
            }
        } else { //Draw 1D shadows

            //Draw the selected shadow (if needed)
            if (sDraw1DSelected && (selectedAlpha >= 1)) {

                doPreloading(mContext);
                final NinePatchDrawable shadow2 =
                        (NinePatchDrawable) Utils.getFromFuture(sFocusedShadowFuture);

                //Draw the focused shadow over the whole clip area
                canvas.getClipBounds(shadow2.getBounds());

                // getClipBounds above wrote straight into the drawable's own bounds rect, which
                // getBounds() returns, instead of going through setBounds.
                shadow2.setAlpha((int)(selectedAlpha * alpha));
                shadow2.draw(canvas);
            }

            //Draw the unselected cover decorations (if needed)
            if (sDraw1DUnselected && (selectedAlpha <= 254)) {
                //Extend the drawing area to account for the difference between the shadow bitmap's size,
                //and the size of the box art.
                mBounds.right += sDefaultShadowWidth;
                // These bounds are not restored; the next draw starts again from coverBounds.
                mBounds.bottom += sDefaultShadowHeight;

                shadow.setBounds(mBounds);
                shadow.setAlpha((int)((255 - selectedAlpha) * alpha));
                shadow.draw(canvas);
            }
        }
    }

    /**
     * This method executes preloading operations if needed. It must be called from the main
     * thread to prevent races on the static fields.
     */
    private static void doPreloading(final Context context) {
        // A null focused future means nothing is loaded yet, because all three futures are
        // assigned together in this block.
        if (sFocusedShadowFuture == null) {
            // The check and the assignments below are not atomic, so keeping them on the main
            // thread is what ensures the shadows load only once.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new RuntimeException(
                        "Preloading must be triggered from the main thread to prevent race conditions.");
            }

            final Resources res = context.getResources();

            // The three decodes below are submitted here, and the futures are stored right away,
            // before any decode finishes.
            final ExecutorService es =
                    AsyncTaskManager.getExecutor(1);

            sFocusedShadowFuture =
                    es.submit(new Callable<NinePatchDrawable>() {

                        @Override
                        public NinePatchDrawable call() throws Exception {
                            final Bitmap bitmap =
                                    BitmapFactory.decodeResource(res,
                                            R.drawable.box_art_shadow_browse_focused);

                            // The nine-patch chunk comes from the decoded bitmap, with empty
                            // padding and no source name.
                            return new NinePatchDrawable(res,
                                    bitmap,
                                    bitmap.getNinePatchChunk(),
                                    new Rect(),
                                    null);
                        }
                    });

            sDefaultShadowFuture =
                    es.submit(new Callable<NinePatchDrawable>() {

                        @Override
                        public NinePatchDrawable call() throws Exception {
                            final Bitmap bitmap =
                                    BitmapFactory.decodeResource(res, R.drawable.box_art_shadow_browse);

                            return new NinePatchDrawable(res,
                                    bitmap,
                                    bitmap.getNinePatchChunk(),
                                    new Rect(),
                                    null);
                        }
                    });

            sDefaultHomeShadowFuture =
                    es.submit(new Callable<NinePatchDrawable>() {

                        @Override
                        public NinePatchDrawable call() throws Exception {
                            final Bitmap bitmap =
                                    BitmapFactory.decodeResource(res, R.drawable.box_art_shadow_home);

                            return new NinePatchDrawable(res,
                                    bitmap,
                                    bitmap.getNinePatchChunk(),
                                    new Rect(),
                                    null);
                        }
                    });
        }
    }
}
