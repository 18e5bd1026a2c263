/*
 * A carousel cover view draws an item's artwork with decorations, dimming, a fade-in and a focus
 * shimmer. setItem picks the item and slot count, and updateImage attaches an image observer to
 * each slot. Those observers push drawables back through setImageDrawable, which requests a
 * carousel update or a redraw. onMeasure sizes the cover from the first slot's drawable, stores
 * mCoverBounds inside the shared shadow padding and rebuilds each slot's transform. onDraw paints
 * slots from back to front, then decorations, the shadow and the shimmer. Static state (padding,
 * preloaded tile, reflective probe) is shared by every instance.
 */
package com.amazon.tv.carousel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewParent;
import android.widget.Adapter;

import com.amazon.android.graphics.drawable.DirectTextureDrawable;
import com.amazon.sics.IFileIdentifier;
import com.amazon.sics.ISicsImage;
import com.amazon.tv.animation.Animation;
import com.amazon.tv.animation.Arrive;
import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.CoverItemProvider;
import com.amazon.tv.carousel.DefaultMissingImageFactory;
import com.amazon.tv.carousel.ItemListListener;
import com.amazon.tv.carousel.MissingImageFactory;
import com.amazon.tv.carousel.PagingView;
import com.amazon.tv.carousel.RegionOfInterest;
import com.amazon.tv.carousel.RegionOfInterestListener;
import com.amazon.tv.carousel.decorations.BannerDecoration;
import com.amazon.tv.carousel.decorations.ShadowDecoration;
import com.amazon.tv.carousel.decorations.ViewDecoration;
import com.amazon.tv.carousel.decorations.ViewDecorator;
import com.amazon.tv.concurrent.AsyncTaskManager;
import com.amazon.tv.sics.ImageManager;
import com.amazon.tv.sics.SICSCachingPolicy;
import com.amazon.tv.util.Releasable;
import com.amazon.tv.util.SicsObserver;
import com.amazon.tv.util.Utils;
import com.amazon.tv.view.DimmingColorFilter;
import com.amazon.tv.view.FocusedShimmerGradient;
import com.amazon.tv.view.FocusedShimmerView;
import com.amazon.tv.view.ViewLTR;
import com.amazon.videoads.app.R;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Custom view that is built in code only, with an ImageManager, which is why the view-constructor
 * lint check is suppressed.
 */
@SuppressLint({"ViewConstructor"})
public class DecoratedCoverView extends ViewLTR implements PagingView, ICarouselItemView, Releasable {
    private static final String TAG = DecoratedCoverView.class.getSimpleName();
    // Factor applied to a scaled-down image's width and height in onDraw; each constructor
    // overwrites it from a resource, so every instance uses the value last read.
    private static float sAppIconReductionAmount = 0.9f;
    // Pending load of the tile drawn behind images that are scaled down; filled lazily by
    // doPreloading and cleared by trimPreload so the next draw submits it again.
    private static Future<Drawable> sAppIconBackgroundFuture;
    // Per-side shadow padding shared by all instances; getViewPadding writes it and onMeasure
    // reads whatever was stored last.
    private static Rect sViewPadding = new Rect();
    // Cached the first time a view is constructed; 0 means not yet read.
    private static float sDefaultOtherCoverWidth = 0.0f;
    private static boolean sNonHwAcceleratedRenderingLogged = false;
    // Reflective fast path for the transparency check, resolved once in the static initializer;
    // null when the method cannot be found.
    private static Method sFullyTransparent22Method = null;
    private static ShadowDecoration sDummyShadowDecoration = null;
    private final ViewDecorator mDecorator = new ViewDecorator();
    private final ShadowDecoration mShadowDecoration;
    private final SICSCachingPolicy mSics;
    private final DimmingColorFilter mDimmingColorFilter = new DimmingColorFilter();
    // Area of the cover inside the shadow padding, computed in onMeasure and used for slot layout,
    // clipping and shimmer placement.
    private final Rect mCoverBounds = new Rect();
    // Copy of mCoverBounds handed to decorations and the shadow in onDraw, so they can change it
    // without altering the layout bounds.
    private final Rect mCachedCoverBounds = new Rect();
    private final RegionOfInterest mRegionOfInterest = new RegionOfInterest();
    private final Resources mResources = getResources();
    private final MissingImageFactory mMissingImageFactory;
    private boolean mIsReleased;
    private CoverItemProvider<?> mItem = null;
    // Number of slots drawn; updateItemCount sets it to 0 for stacks, collages or no item,
    // otherwise to 1.
    private int mStackSize;
    // Set when a focus animation was asked for before the images were loaded; onMeasure replays
    // the animation once they are.
    private boolean mDelayFocusAnimation = false;
    private boolean mSelected = false;
    // Chooses how updateImageTransform maps a drawable into its slot: 1 stretches it to the slot
    // bounds, 2 scales it evenly to fill the slot and centers it.
    private int mScaleType = 1;
    private final Rect mTempDrawableBounds = new Rect();
    // Slot count the holder lists must reach: 4 for collages, 3 otherwise.
    private int mMaxImages;
    private BannerDecoration mMissingImageDecoration;
    // Set by onDraw while slot 0 has no drawable; the next drawable that arrives for slot 0 turns
    // it into a pending fade-in.
    private boolean mRequestFadeIn = false;
    private Animation mFadeInAnimation = null;
    // Position in the adapter used by the load policy; -1 means unknown, and then images are
    // always shown.
    private int mAdapterIndex = -1;
    private boolean mFadeInAnimPending = false;
    private float mDefaultCoverWidth;
    // Main drawable for each slot; the list only ever grows and is never shrunk.
    private ArrayList<ImageData> mImageData;
    // Secondary drawable for each slot, drawn centered when the item shows a missing image.
    private ArrayList<ImageData> mMissingImageBackgroundImageData;
    private final ImageManager mImageManager;
    private final ImageManager.UrlParams mImageUrlParams;

    /**
     * Will spawn a new DecoratedCoverView in the default size
     *
     * @param context      the context that can be used to access various resources
     * @param imageManager the imageManager that will be responsible for handling the bitmaps of the cover
     */
    public DecoratedCoverView(Context context, ImageManager imageManager) {
        // Uses the carousel image parameters by default.
        this(context, imageManager, ImageManager.UrlParams.FOR_CAROUSEL);
    }

    /**
     * Will spawn a new DecoratedCoverView in the default size
     *
     * @param context        the context that can be used to access various resources
     * @param imageManager   the imageManager that will be responsible for handling the bitmaps of the cover
     * @param imageUrlParams the params used to request the image
     */
    private DecoratedCoverView(Context context, ImageManager imageManager, ImageManager.UrlParams imageUrlParams) {
        super(context);
        // Creates a data set observer without keeping a reference to it.
        new StackDataSetObserver();
        // Starts the shared tile preload; this throws unless called on the main thread, so views
        // must be built there.
        doPreloading(getContext());

        if (sDefaultOtherCoverWidth == 0.0f) {
            final Resources defaultResources = context.getResources();
            sDefaultOtherCoverWidth = defaultResources.getDimension(R.dimen.carousel_cover_default_other_width);
        }
        mDefaultCoverWidth = sDefaultOtherCoverWidth;

        final TypedValue typedValue = new TypedValue();
        // Reads a float resource, following references, for the app icon reduction factor.
        context.getResources().getValue(R.string.cover_app_icon_reduction_amount, typedValue, true);
        sAppIconReductionAmount = typedValue.getFloat();

        // Without this the framework may skip onDraw, and all painting happens there.
        setWillNotDraw(false);

        mMaxImages = 3;

        mImageUrlParams = imageUrlParams;
        mImageData = new ArrayList<DecoratedCoverView.ImageData>(mMaxImages);
        mMissingImageBackgroundImageData = new ArrayList<DecoratedCoverView.ImageData>(mMaxImages);
        mImageManager = imageManager;

        // Creates holders for the initial three slots before the caching policy and observers are
        // used.
        updateImageDataHolders();
        mSics = new SICSCachingPolicy(imageManager, this, imageUrlParams);
        // The caching policy keeps no extra buffered images around for this view.
        mSics.setNumBufferImages(0);

        mShadowDecoration = new ShadowDecoration(context);
        mMissingImageFactory = DefaultMissingImageFactory.getInstance(context, imageManager);

        // preloading the missing image
        final IFileIdentifier image = mMissingImageFactory.getMissingImage();
        // Asks the image manager to load the placeholder now so it is ready when a slot fails or
        // has no artwork.
        mImageManager.loadImage(image);

        // Starts empty: no item, adapter index -1 and a stack size of 0.
        setItem(null, -1);
        mSelected = super.isSelected();
    }

    // Drops the shared tile future; the next doPreloading call, which onDraw makes on every draw,
    // submits a new load.
    public static void trimPreload() {
        sAppIconBackgroundFuture = null;
    }

    /**
     * @return the number of cover images will be shown in this type
     */
    public static int getDefaultStackSize() {
        return 3;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepts any non-null drawable, so invalidation and scheduling callbacks from slot
        // drawables are honored even though they are never set as the view's own background.
        return super.verifyDrawable(who) || who != null;
    }

    @Override
    public final void release() {
        // Once released, invalidate, requestLayout and requestCarouselUpdate do nothing until
        // setItem, updateImage or refreshImages clears the flag.
        mIsReleased = true;
        // Only slots below mStackSize are deregistered; higher slots were already deregistered by
        // updateImage.
        for (int i = 0; i < mStackSize; i++) {
            mImageData.get(i).sicsObserver.deregisterImageObservation();
            mMissingImageBackgroundImageData.get(i).sicsObserver.deregisterImageObservation();
        }

        if (mFadeInAnimation != null) {
            mFadeInAnimation.release();
            mFadeInAnimation = null;
        }
    }

    private void setUse2dListShadows(boolean use2dListShadows) {
        mShadowDecoration.setUse2dListShadows(use2dListShadows);
    }

    // Callback target for slot observers: stores the drawable in the main or background list,
    // updates scaling and filters, then asks for a layout or a redraw. stackIndex must be below
    // the holder list size.
    public final void setImageDrawable(Drawable newDrawable, int stackIndex, boolean isMissingImageBackground) {
        final ImageData imageData;

        if (isMissingImageBackground) {
            imageData = mMissingImageBackgroundImageData.get(stackIndex);
        } else {
            imageData = mImageData.get(stackIndex);
        }

        // A null that replaces a null changes nothing, so neither a layout nor a redraw is
        // triggered.
        if (newDrawable == null && imageData.drawable == null) {
            // Ignore this (we are already missing an image)
            return;
        }

        Drawable oldDrawable = imageData.drawable;

        boolean dimensionsChanged = false;
        // The first drawable to reach slot 0 after onDraw saw it empty arms the fade-in and counts
        // as a size change, since the measured size depends on slot 0's aspect ratio.
        if (newDrawable != null && stackIndex == 0 && mRequestFadeIn) {
            mRequestFadeIn = false;
            mFadeInAnimPending = true;
            dimensionsChanged = true;
        } else if (newDrawable != oldDrawable) {
            dimensionsChanged = true;
        }

        imageData.drawable = newDrawable;

        // For stacks this returns null, so stacked images are never scaled down.
        final CoverItemProvider coverItem = getCoverItemProvider();
        if (coverItem != null && coverItem.scaleSemiTransparentImageDown()) {
            imageData.scaleDownImage = checkIfDrawableHasTransparentPixel(newDrawable);
        } else {
            imageData.scaleDownImage = false;
        }

        // Only main slots get a transform; background drawables are positioned directly in onDraw.
        if (!isMissingImageBackground) {
            updateImageTransform(imageData, stackIndex);
        }

        if (imageData.drawable != null) {
            // The dimming filter includes the current fade alpha, so a drawable that arrives mid
            // fade matches the other layers.
            imageData.drawable.setColorFilter(mDimmingColorFilter.getColorFilter(getFadeInAlpha()));
        }

        // A new drawable can change the aspect ratio and so the measured size, which needs a
        // layout pass; otherwise a redraw is enough.
        if (dimensionsChanged) {
            requestCarouselUpdate();
        } else {
            invalidate();
        }

        // also invalidate a CarouselView parent unless this view has been released
        if (!mIsReleased) {
            final ViewParent parent = getParent();
            // The parent carousel is invalidated too, so it redraws its own output with the new
            // image.
            if (parent instanceof CarouselView) {
                ((CarouselView) parent).invalidate();
            }
        }
    }

    // Decides whether an image should be drawn shrunk over the tile by testing one sample pixel at
    // (2, 2). Null or unsupported drawables give false.
    private static boolean checkIfDrawableHasTransparentPixel(Drawable drawable) {
        boolean result = false;
        if (drawable == null) {
            return result;
        }
        if (drawable instanceof DirectTextureDrawable) {
            boolean optimized = false;
            final DirectTextureDrawable dt = (DirectTextureDrawable) drawable;
            // The reflective method answers directly; if calling it throws, the code falls through
            // to sampling the buffer.
            if (sFullyTransparent22Method != null) {
                try {
                    result = (boolean) sFullyTransparent22Method.invoke(dt);
                    optimized = true;
                } catch (Exception e) {
                    Log.e(TAG, "Error invoking DirectTextureDrawable.fullyTransparent22", e);
                }
            }
            // Only textures that report alpha are sampled, so opaque textures give false without
            // locking the buffer.
            if (!optimized && dt.hasAlpha()) {
                final int pixelFormat = dt.getTexture().getPixelFormat();
                final int pixelStride = dt.getPixelStride();
                final int byteStride = dt.getByteStride();
                // For example a byte stride of 1600 and a pixel stride of 400 give 4 bytes per
                // pixel, so the sample offset is 1600 * 2 + 4 * 2 = 3208.
                final int bytesPerPixel = byteStride / pixelStride;
                int sampledColor;

                // The buffer is locked only around the single read and unlocked before the pixel
                // is tested.
                final ByteBuffer buffer = dt.lockBuffer();
                // sample the pixel at (2, 2)
                final int pos = (byteStride << 1) + (bytesPerPixel << 1);

                switch (pixelFormat) {
                    // Only format 1 is read as a 32-bit int; every other format gets a placeholder
                    // with all bits set, which the test below never reports as transparent.
                    case 1:
                        sampledColor = buffer.getInt(pos);
                        break;
                    default:
                        sampledColor = 0xffffffff; // fully opaque, ignore
                        break;
                }
                dt.unlockBuffer();

                result = isPixelFullyTransparent(sampledColor, pixelFormat);
            }
        } else if (drawable instanceof BitmapDrawable) {
            // checking the Bitmap drawable
            final Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            // Bitmaps smaller than 3 pixels on a side have no (2, 2) pixel and are treated as
            // opaque.
            if (bm.hasAlpha() && bm.getHeight() > 2 && bm.getWidth() > 2) {
                result = Color.alpha(bm.getPixel(2, 2)) == 0;
            }
        }
        return result;
    }

    private static boolean isPixelFullyTransparent(int pixel, int pixelFormat) {
        // check for the pixel format and evaluate the result
        switch (pixelFormat) {
            // For format 1 the pixel counts as transparent when the lowest byte of the sampled int
            // is zero; any other format returns false.
            case 1:
                if ((pixel & 0xff) == 0) {
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean isStack() {
        // False when there is no item, so an empty view is handled like a single cover.
        return (mItem != null) && mItem.isStack();
    }

    private boolean isCollage() {
        return (mItem != null) && mItem.isCollage();
    }

    @Override
    public Adapter getAdapter() {
        // Presents no adapter to the paging interface.
        return null;
    }

    /**
     * Resets missing images and re-applies any images to this item view.
     */
    @Override
    public void refreshImages() {
        mIsReleased = false;
        updateImage();
    }

    public final CoverItemProvider<?> getItem() {
        return mItem;
    }

    // Clears the old item's state and banner before binding the new one, then recomputes the slot
    // limit, grows the holders, sets the slot count and starts loading. A null item leaves zero
    // slots and nothing to draw.
    public final void setItem(CoverItemProvider<?> item, int adapterIndex) {
        mIsReleased = false;
        mItem = null;
        mAdapterIndex = -1;
        mStackSize = 0;
        mFadeInAnimPending = false;

        removeMissingImageDecorations();

        mItem = item;
        mAdapterIndex = adapterIndex;
        // Collages lay out a 2 by 2 grid and need four holders; other items need three.
        mMaxImages = isCollage() ? 4 : 3;
        updateImageDataHolders();
        updateItemCount();
        updateImage();
    }

    /**
     * Update image data holders to hold {@link DecoratedCoverView#mMaxImages} elements
     */
    private void updateImageDataHolders() {
        // create or adjust image holders
        for (int i = mImageData.size(); i < mMaxImages; ++i) {
            // Each holder gets observers bound to its own index and list, so their callbacks land
            // in the right slot.
            mImageData.add(new ImageData(new DCVSicsObserver(mImageManager, i, false)));
            mMissingImageBackgroundImageData.add(new ImageData(new DCVSicsObserver(mImageManager, i, true)));
        }
    }

    /**
     * Validates {@link DecoratedCoverView#getItem} and updates stack/cluster size accordingly
     */
    public final void updateItemCount() {
        // Stacks, collages and a missing item draw no slots; any other item draws one.
        mStackSize = (isStack() || isCollage() || mItem == null) ? 0 : 1;
    }

    /**
     * Updates the image of this CoverView when item, stack size or strategy changes.
     */
    public final void updateImage() {
        mIsReleased = false;
        // Any missing-image banner is dropped first; setMissingImage adds it again below if it is
        // still needed.
        removeMissingImageDecorations();

        if (isStack()) {
            // Stacks refresh through the caching policy rather than through per-slot observers.
            mSics.update();
        }

        for (int i = 0; i < mStackSize; ++i) {
            final CoverItemProvider coverItem = getCoverItemProvider();
            final IFileIdentifier identifier;
            if (coverItem != null) {
                identifier = Utils.getFileIdentifier(coverItem, mImageUrlParams);
            } else {
                identifier = null;
            }
            if (coverItem != null && identifier != null) {
                // For placeholder items the main slot shows the factory's missing image while the
                // background slot observes the item's own image, so onDraw can layer the two.
                if (coverItem.showMissingImage()) {
                    // Show the missing image or background while the real
                    // image is downloaded
                    setMissingImage(coverItem, mImageData.get(i));
                    mMissingImageBackgroundImageData.get(i).sicsObserver.observeImageState(identifier);
                } else {
                    mMissingImageBackgroundImageData.get(i).sicsObserver.deregisterImageObservation();
                    mImageData.get(i).sicsObserver.observeImageState(identifier);
                }
            } else {
                // With no identifier, both observers stop; an existing item still falls back to
                // the missing image, which covers an item whose artwork was removed.
                mImageData.get(i).sicsObserver.deregisterImageObservation();
                mMissingImageBackgroundImageData.get(i).sicsObserver.deregisterImageObservation();
                // if the collection item was removed, we also want to update the image
                if (coverItem != null) {
                    setMissingImage(coverItem, mImageData.get(i));
                }
            }
        }

        // Slots above the current count stop observing so they cannot push stale drawables.
        for (int i = mStackSize; i < mMaxImages; ++i) {
            mImageData.get(i).sicsObserver.deregisterImageObservation();
        }
        requestCarouselUpdate();
    }

    private void updateColorFilters() {
        final ColorFilter currentColorFilter = mDecorator.getColorFilter();
        final ColorFilter newColorFilter = mDimmingColorFilter.getColorFilter(getFadeInAlpha());
        // The filters are reapplied only when the dimming filter returns a different object from
        // the decorator's current one, avoiding a pass over every drawable on each draw.
        if (currentColorFilter != newColorFilter) {
            mDecorator.setColorFilter(newColorFilter);
            for (int i = mStackSize - 1; i >= 0; --i) {
                Drawable drawable = mImageData.get(i).drawable;
                if (drawable != null) {
                    drawable.setColorFilter(newColorFilter);
                }
                drawable = mMissingImageBackgroundImageData.get(i).drawable;
                if (drawable != null) {
                    drawable.setColorFilter(newColorFilter);
                }
            }
        }
    }

    // Computes where a slot's drawable is drawn. Scale type 1 stores the slot rect as its bounds
    // with no matrix; any other type keeps intrinsic bounds and builds a matrix, which only type 2
    // fills with a scale and offset.
    private void updateImageTransform(ImageData cd, int index) {
        final Drawable drawable = cd.drawable;
        if (drawable == null) {
            cd.imageTransform = null;
        } else {
            // Negative indices are clamped to slot 0.
            getDrawableBounds(Math.max(0, index), drawable, mTempDrawableBounds);
            final int dwidth = drawable.getIntrinsicWidth();
            final int dheight = drawable.getIntrinsicHeight();
            final int rwidth = mTempDrawableBounds.right - mTempDrawableBounds.left;
            final int rheight = mTempDrawableBounds.bottom - mTempDrawableBounds.top;
            Rect bounds = cd.drawableBounds;
            if (bounds == null) {
                bounds = new Rect();
                cd.drawableBounds = bounds;
            }
            if (mScaleType == 1) {
                bounds.set(mTempDrawableBounds);
                cd.imageTransform = null;
            } else {
                bounds.set(0, 0, dwidth, dheight);
                Matrix transform = cd.imageTransform;
                if (transform == null) {
                    transform = new Matrix();
                } else {
                    transform.reset();
                }

                if (mScaleType == 2) {
                    float scale;
                    float dx = mTempDrawableBounds.left;
                    float dy = mTempDrawableBounds.top;

                    // Compares aspect ratios without dividing: a 200x100 drawable in a 100x100
                    // slot gives 20000 > 10000, so scale = 100/100 = 1 and dx moves by (100 - 200)
                    // * 0.5 = -50, filling the height and centering the overflowing width.
                    if (dwidth * rheight > rwidth * dheight) {
                        scale = (float) rheight / (float) dheight;
                        dx += (rwidth - dwidth * scale) * 0.5f;
                    } else {
                        scale = (float) rwidth / (float) dwidth;
                        dy += (rheight - dheight * scale) * 0.5f;
                    }

                    transform.setScale(scale, scale);
                    // Offsets are rounded to whole pixels before translating.
                    transform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
                }
                cd.imageTransform = transform;
            }
        }
    }

    // Fills bounds with the rect for slot index. Collages split mCoverBounds into a 2 by 2 grid;
    // other covers step each slot inward by a distance that grows with the selection amount.
    private void getDrawableBounds(int index, Drawable drawable, Rect bounds) {
        if (isCollage()) {
            final int width = mCoverBounds.width() / 2;
            final int height = mCoverBounds.height() / 2;
            // For a 400x300 cover, index 3 sits at column 3 % 2 = 1 and row 3 / 2 = 1, so its cell
            // starts 200 right and 150 down.
            final int left = mCoverBounds.left + (index % 2) * width;
            final int top = mCoverBounds.top + (index / 2) * height;
            bounds.set(left, top, left + width, top + height);
        } else {
            // shift left bound depending on selected amount
            // to accommodate for the selected scale
            final float selected = mShadowDecoration.getSelectedAmount();
            // Per-slot offset in pixels; at full selection it doubles. With selection 0.5 each
            // step is 50 + 25 = 75, so index 1 of three slots has left and right deltas of 75.
            final int scaleDelta = 50;
            final int leftDelta = index * (scaleDelta + (int) (scaleDelta * selected));
            final int rightDelta = (mStackSize - 1 - index) * (scaleDelta + (int) (scaleDelta * selected));
            final int right = mCoverBounds.right - rightDelta;

            // images behind the first one keep their aspect ratio, anchored at the right bound
            int left;
            // Slots behind the front one keep the image's aspect ratio at the cover height,
            // measured back from the right edge; for example a 160x90 image on a 180-pixel cover
            // is ceil(320) = 320 wide.
            if (drawable != null && index > 0) {
                final int imageWidth = drawable.getIntrinsicWidth();
                final int imageHeight = drawable.getIntrinsicHeight();
                final int bannerHeight = mCoverBounds.height();
                final int calculatedWidth = (int) Math.ceil(((float) imageWidth / (float) imageHeight) * bannerHeight);
                left = right - calculatedWidth;
            } else {
                left = mCoverBounds.left + leftDelta;
            }

            final int top = mCoverBounds.top;
            final int bottom = mCoverBounds.bottom;
            bounds.set(left, top, right, bottom);
        }
    }

    @Override
    public final boolean setDimmedAmount(float amount) {
        // Filters and a redraw only happen when the dimming amount actually changes, and the
        // return value reports whether it did.
        if (mDimmingColorFilter.setDimmedAmount(amount)) {
            updateColorFilters();
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public final float getDimmedAmount() {
        return mDimmingColorFilter.getDimmedAmount();
    }

    @Override
    public final void setMode(int mode) {
        switch (mode) {
            case 1:
                setUse2dListShadows(false);
                break;
            case 2:
                // list layout
                setUse2dListShadows(true);
                break;
        }
    }

    @Override
    public final boolean setSelectAmount(float amount) {
        // Any missing-image banner is removed whenever the selection amount is set.
        removeMissingImageDecorations();
        mDecorator.setSelectAmount(amount);
        // Only a change reported by the shadow triggers a layout, since selection widens slot
        // spacing and the content width.
        if (mShadowDecoration.setSelectAmount(amount)) {
            requestCarouselUpdate();
            return true;
        }
        return false;
    }

    // Sizes the view from the spec and slot 0's aspect ratio, adds shadow padding and stores the
    // inner cover rect in mCoverBounds, then rebuilds every slot's transform against it.
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        final int xMode = MeasureSpec.getMode(widthSpec);
        final int yMode = MeasureSpec.getMode(heightSpec);
        // The shared shadow padding is taken off first so the cover fits inside the space given.
        final int availableWidth = MeasureSpec.getSize(widthSpec) - sViewPadding.left - sViewPadding.right;
        final int availableHeight = MeasureSpec.getSize(heightSpec) - sViewPadding.bottom - sViewPadding.top;

        int coverWidth, coverHeight, contentWidth, contentHeight;

        final Drawable drawable = mStackSize == 0 ? null : mImageData.get(0).drawable;
        float intrinsicRatio = -1.0f;

        if (drawable != null) {
            intrinsicRatio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        }

        // Exact width and height are used as given, which can stretch the image.
        if (xMode == MeasureSpec.EXACTLY && yMode == MeasureSpec.EXACTLY) {
            coverWidth = availableWidth;
            coverHeight = availableHeight;
        } else if (xMode != MeasureSpec.UNSPECIFIED) {
            // A width-bound spec derives height from the ratio, for example width 300 with a 2.0
            // ratio gives 150; with no drawable the ratio makes the height equal to
            // mDefaultCoverWidth.
            if (!(intrinsicRatio > 0.0f)) {
                intrinsicRatio = availableWidth / mDefaultCoverWidth;
            }
            coverWidth = availableWidth;
            coverHeight = (int) Math.ceil(availableWidth / intrinsicRatio);
        } else if (yMode != MeasureSpec.UNSPECIFIED) {
            // A height-bound spec derives width the same way; with no drawable the width becomes
            // mDefaultCoverWidth.
            if (!(intrinsicRatio > 0.0f)) {
                intrinsicRatio = mDefaultCoverWidth / availableHeight;
            }
            coverWidth = (int) Math.ceil(availableHeight * intrinsicRatio);
            coverHeight = availableHeight;
        } else {
            // With no constraints the drawable's intrinsic size is used, or a square of the
            // default width when slot 0 is empty.
            coverWidth = drawable == null ? (int) mDefaultCoverWidth : drawable.getIntrinsicWidth();
            coverHeight = drawable == null ? (int) mDefaultCoverWidth : drawable.getIntrinsicHeight();
        }

        contentWidth = coverWidth;
        contentHeight = coverHeight;

        // Non-collage covers widen by 50 to 100 pixels for each slot after the first, matching the
        // spacing in getDrawableBounds.
        if (drawable != null && !isCollage()) {
            int lastIndex = Math.max(0, (mStackSize - 1));
            contentWidth = (int) (contentWidth + lastIndex * (50.0f + 50.0f * mShadowDecoration.getSelectedAmount()));
        }

        mCoverBounds.top = sViewPadding.top;
        mCoverBounds.left = sViewPadding.left;
        mCoverBounds.bottom = sViewPadding.top + contentHeight;
        mCoverBounds.right = sViewPadding.left + contentWidth;

        contentWidth += (sViewPadding.left + sViewPadding.right);
        contentHeight += (sViewPadding.bottom + sViewPadding.top);

        // Compared before setMeasuredDimension so a size change can restart the focus animation
        // below.
        boolean dimensionsChanged = contentWidth != getMeasuredWidth() || contentHeight != getMeasuredHeight();
        setMeasuredDimension(contentWidth, contentHeight);
        // Transforms depend on mCoverBounds, so every holder is recomputed after a measure.
        for (int i = 0; i < mImageData.size(); i++) {
            updateImageTransform(mImageData.get(i), i);
        }
        invalidate();

        // Plays a focus animation that was deferred until the images loaded, or replays it after a
        // resize so the shimmer follows the new bounds.
        if ((mDelayFocusAnimation || dimensionsChanged) && isImageLoaded()) {
            mDelayFocusAnimation = false;
            playFocusedAnimation();
        }
    }

    private boolean canShowImage(CoverLoadPolicy loadPolicy) {
        // True when the view has no adapter position, the policy does not load left to right, or
        // the policy allows this position.
        return mAdapterIndex < 0 || !loadPolicy.getLoadLeftToRight() || loadPolicy.canShowImage(mAdapterIndex);
    }

    private int getFadeInAlpha() {
        // Maps the fade progress to alpha, for example 0.5 becomes 127; with no animation it is
        // fully opaque.
        return mFadeInAnimation == null ? 0xFF : (int) (mFadeInAnimation.update() * 0xFF);
    }

    public final void disableFadeInAnim() {
        mFadeInAnimPending = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final CoverLoadPolicy loadPolicy = getLoadPolicy();

        // A finished fade is released here, so later getFadeInAlpha calls return full opacity.
        if (mFadeInAnimation != null && mFadeInAnimation.isComplete()) {
            mFadeInAnimation.release();
            mFadeInAnimation = null;
        }

        boolean invalidate = mFadeInAnimation != null;
        boolean imageDrawn = false;

        mCachedCoverBounds.set(mCoverBounds);

        // Records whether slot 0 is still empty so the next drawable that arrives for it fades in.
        mRequestFadeIn = mImageData.get(0).drawable == null;

        updateColorFilters();

        // Nothing is drawn until slot 0 has a drawable and the load policy lets this position
        // show.
        if (mStackSize > 0 && mImageData.get(0).drawable != null && canShowImage(loadPolicy)) {
            imageDrawn = true;

            // start fade in
            if (mFadeInAnimPending) {
                mFadeInAnimPending = false;
                // Starts a fade of alpha from 0 to 1, reusing the previous animation object when
                // one exists.
                mFadeInAnimation = Arrive.transition(0.3f, 0.0f, 1.0f, mFadeInAnimation);
            }

            for (int i = mStackSize - 1; i >= 0; --i) {
                final ImageData imageData = mImageData.get(i);

                Drawable drawable = imageData.drawable;
                if (drawable != null) {
                    final CoverItemProvider coverItem = getCoverItemProvider();
                    getDrawableBounds(i, drawable, mTempDrawableBounds);
                    // draw cover itself and image decoration, not the shadow
                    // shadow is drawn later in this function but needs to have its bounds re-set for
                    // proper size

                    // restrict draw area for other images dynamically
                    if (i != 0 && !isCollage()) {
                        // Back slots are clipped to start at the right edge of the slot in front
                        // so they only show beside it.
                        final Rect overlayedImageBounds = mImageData.get(i - 1).drawableBounds;
                        if (overlayedImageBounds != null) {
                            mTempDrawableBounds.left = overlayedImageBounds.right;
                        }
                    }
                    // restrict draw area according to cover bounds
                    canvas.save();
                    // Clipping to both rects keeps scaled or stretched images inside their own
                    // slot and the cover.
                    canvas.clipRect(mCoverBounds);
                    canvas.clipRect(mTempDrawableBounds);

                    final Rect bounds = imageData.drawableBounds;

                    boolean isMissingImage = false;
                    if (coverItem != null && coverItem.showMissingImage()) {
                        isMissingImage = true;
                    }

                    if (isMissingImage) {
                        final ImageData missingImageBgCoverData = mMissingImageBackgroundImageData.get(i);
                        final Drawable backgroundDrawable = missingImageBgCoverData.drawable;

                        // Placeholder items get a colored fill with the background drawable
                        // centered at its intrinsic size, clamped so it never starts at a negative
                        // coordinate.
                        if (backgroundDrawable != null) {
                            // filling the background with the specific background color
                            canvas.drawColor(mResources.getColor(R.color.tv_cover_missing_image_bg));

                            // drawing the missing image
                            int left = Math.max(0,
                                    bounds.left + (bounds.width() / 2 - backgroundDrawable.getIntrinsicWidth() / 2));
                            // For example a 200x100 slot at the origin with a 64x64 drawable puts
                            // it at left 68 and top 18.
                            final int top = Math.max(0,
                                    bounds.top + (bounds.height() / 2 - backgroundDrawable.getIntrinsicHeight() / 2));
                            int right = left + backgroundDrawable.getIntrinsicWidth();
                            final int bottom = top + backgroundDrawable.getIntrinsicHeight();
                            backgroundDrawable.setBounds(left, top, right, bottom);
                            backgroundDrawable.draw(canvas);
                        }
                    }

                    final Matrix imageTransform = imageData.imageTransform;
                    // The matrix is applied only to non-collage covers; collage cells rely on
                    // their bounds.
                    if (!isCollage() && imageTransform != null) {
                        canvas.concat(imageTransform);
                    }

                    // The placeholder is always drawn at alpha 230 so the layer behind it shows
                    // through, and it does not take part in the fade.
                    if (isMissingImage) {
                        // this is required to apply an alpha value to the missing image
                        drawable.setAlpha(230);
                    } else {
                        int fadeAlpha = getFadeInAlpha();
                        // Any partial alpha means the fade is still running and another frame is
                        // needed.
                        invalidate |= fadeAlpha != 0xFF;
                        drawable.setAlpha(fadeAlpha);
                    }

                    Drawable appIconBackground;
                    // Recreates the tile preload if trimPreload cleared it.
                    doPreloading(getContext());
                    appIconBackground = (Drawable) Utils.getFromFuture(sAppIconBackgroundFuture);
                    // Images with transparent corners are drawn over the tile and shrunk: with a
                    // 200x100 slot and a factor of 0.9 the image becomes 180x90 placed 10 right
                    // and 5 down.
                    if (imageData.scaleDownImage && appIconBackground != null) {
                        appIconBackground.setColorFilter(mDimmingColorFilter.getColorFilter(getFadeInAlpha()));
                        // draw icon background
                        appIconBackground.setBounds(bounds);
                        appIconBackground.draw(canvas);

                        // scale down coverImage to reduce amount of alpha
                        final int newWidth = (int) (bounds.width() * sAppIconReductionAmount);
                        final int newHeight = (int) (bounds.height() * sAppIconReductionAmount);
                        final int newTop = bounds.top + (int) (bounds.height() * 0.05f);
                        final int newLeft = bounds.left + (int) (bounds.width() * 0.05f);
                        final int newBottom = newTop + newHeight;
                        final int newRight = newLeft + newWidth;
                        drawable.setBounds(newLeft, newTop, newRight, newBottom);
                    } else {
                        drawable.setBounds(bounds);
                    }

                    // Logged once per process because drawing to a canvas without hardware
                    // acceleration is expected to be slow.
                    if (!sNonHwAcceleratedRenderingLogged && !canvas.isHardwareAccelerated()) {
                        Log.wtf(TAG, "DecoratedCoverView drawing to a non-hardware accelerated canvas. UI performance may be severely degraded.");
                        sNonHwAcceleratedRenderingLogged = true;
                    }

                    drawable.draw(canvas);

                    // Restores the clip and matrix before the next slot and the decorations.
                    canvas.restore();

                    // A nine-patch line is drawn at the right edge of every slot except the last
                    // to separate the slot shadows.
                    if (!isCollage() && i != mStackSize - 1) {
                        // Draw transparent line to divide cover shadows
                        final NinePatchDrawable shadow = (NinePatchDrawable) mResources.getDrawable(R.drawable.box_art_shadow_browse);
                        // Left and right both sit one pixel inside the slot's right edge.
                        shadow.setBounds(mTempDrawableBounds.right - 1, mTempDrawableBounds.top, mTempDrawableBounds.right - 1, mTempDrawableBounds.bottom);
                        shadow.draw(canvas);
                    }
                }
            }
            mDecorator.drawDecorations(canvas, mCachedCoverBounds);
            invalidate |= mDecorator.isInvalidated();
        }

        if (imageDrawn) {
            int decorationAlpha = getFadeInAlpha();
            // The shadow fades in together with the image so it never appears before its cover.
            mShadowDecoration.setAlpha(decorationAlpha);

            // draw shadow behind cover items
            mShadowDecoration.draw(canvas, mCachedCoverBounds);

            // reset bounds
            mCachedCoverBounds.set(mCoverBounds);
        }

        // The shimmer shows only for a selected, undimmed, fully selected cover in a focused and
        // entered carousel while the window has focus.
        final boolean playFocusEffect =
                FocusedShimmerGradient.isEnabled() &&
                        isSelected() &&
                        hasWindowFocus() &&
                        getParent() != null &&
                        ((CarouselView) getParent()).hasFocus() &&
                        ((CarouselView) getParent()).isEntered() &&
                        mDimmingColorFilter.getDimmedAmount() == 0.0f &&
                        mShadowDecoration.getSelectedAmount() == 1.0f;

        if (playFocusEffect) {
            final FocusedShimmerView shimmerView = FocusedShimmerView.getInstance(getContext());
            // Waits until the images are loaded and any fade has finished; if the shared shimmer
            // is attached to another view it is moved here first.
            if (shimmerView != null && isImageLoaded() && imageDrawn && (mFadeInAnimation == null || mFadeInAnimation.isComplete())) {
                if (shimmerView.getParentView() != this) {
                    playFocusedAnimation();
                }
                shimmerView.draw(canvas);
                // Schedules another frame so the shimmer keeps animating.
                postInvalidateOnAnimation();
            }
        }

        if (invalidate) {
            invalidate();
        }
    }

    private CoverItemProvider<?> getCoverItemProvider() {
        // Stacks give null so per-item options such as the missing image and scale-down are
        // skipped for them.
        if (isStack()) {
            // return null because mItem is a Stack
            return null;
        }
        return mItem;
    }

    /**
     * Get the extra view padding used for shadows around a cover of the given size.
     */
    public static Rect getViewPadding(Context context, int coverWidth, int coverHeight) {
        if (sDummyShadowDecoration == null) {
            sDummyShadowDecoration = new ShadowDecoration(context);
        }
        sViewPadding.set(0, 0, coverWidth, coverHeight);
        sViewPadding = ShadowDecoration.getViewPadding(sViewPadding);
        sViewPadding.right -= coverWidth;
        sViewPadding.bottom -= coverHeight;
        sViewPadding.top = -sViewPadding.top;
        sViewPadding.left = -sViewPadding.left;
        return sViewPadding;
    }

    // Makes the slot observe the generic missing image and, for a titled item that is not a stack,
    // shows its title on a banner.
    private void setMissingImage(CoverItemProvider<?> coverItem, ImageData imageData) {
        // load and set a generic image
        final IFileIdentifier image = mMissingImageFactory.getMissingImage();
        mImageManager.loadImage(image);
        // The slot's observer now tracks the placeholder, which replaces whatever it observed
        // before.
        imageData.sicsObserver.observeImageState(image);

        // add a banner decoration to single elements
        if (!isStack() && coverItem != null && coverItem.getTitle() != null) {
            // A banner is acquired only when the decorator holds no banner yet; later calls reuse
            // the one already kept in mMissingImageDecoration.
            boolean hasTextDecoration = false;
            // avoid over drawing the same banner multiple times
            if (mMissingImageDecoration == null) {
                for (ViewDecoration decoration : mDecorator.getDecorations()) {
                    if (decoration instanceof BannerDecoration) {
                        hasTextDecoration = true;
                        break;
                    }
                }
                if (!hasTextDecoration) {
                    mMissingImageDecoration = BannerDecoration.acquire(getContext());
                    mDecorator.addDecoration(mMissingImageDecoration);
                }
            }
            if (mMissingImageDecoration != null) {
                // The title is set on every call so a reused banner shows the current item's
                // title.
                mMissingImageDecoration.setupBanner(coverItem.getTitle());
            }
        }
    }

    /**
     * Removes all missing image decorations currently applied to this view.
     */
    private void removeMissingImageDecorations() {
        // Removes the banner from the decorator and releases it, leaving the field null so
        // setMissingImage can acquire a fresh one.
        final BannerDecoration markedForRemoval = mMissingImageDecoration;
        if (markedForRemoval != null) {
            mDecorator.removeDecoration(markedForRemoval);
            markedForRemoval.release();
            mMissingImageDecoration = null;
        }
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        final boolean wasSelected = mSelected;
        mSelected = selected;
        // Only changes start or stop the shimmer; setting the same value again does nothing.
        if (!wasSelected && selected) {
            playFocusedAnimation();
        } else if (wasSelected && !selected) {
            stopFocusedAnimation();
        }
    }

    /**
     * Stop animations when this window loses focus and start them when it regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Regaining focus resumes the shimmer only for the selected cover; any other change stops
        // it.
        if (hasWindowFocus && isSelected()) {
            playFocusedAnimation();
        } else {
            stopFocusedAnimation();
        }
    }

    // Attaches the shared shimmer to this cover when selected and focused. If images are not
    // loaded yet the request is deferred with mDelayFocusAnimation, and onMeasure plays it later.
    public final void playFocusedAnimation() {
        if (FocusedShimmerGradient.isEnabled()) {
            final FocusedShimmerView shimmerView = FocusedShimmerView.getInstance(getContext());
            if (shimmerView != null &&
                    isSelected() &&
                    hasWindowFocus() &&
                    getParent() != null &&
                    ((CarouselView) getParent()).hasFocus() &&
                    ((CarouselView) getParent()).isEntered()) {
                if (isImageLoaded() && !mDelayFocusAnimation) {
                    // The shimmer is laid out over the cover bounds, inside the shadow padding.
                    shimmerView.attemptLayout(mCoverBounds.left, mCoverBounds.top, mCoverBounds.right, mCoverBounds.bottom);
                    shimmerView.setupAndPlayAnimation(this, 400.0f, 32.0f, 32.0f * 20);
                } else {
                    mDelayFocusAnimation = true;
                }
            }
        }
    }

    public final void stopFocusedAnimation() {
        if (FocusedShimmerGradient.isEnabled()) {
            final FocusedShimmerView shimmerView = FocusedShimmerView.getInstance(getContext());
            // Only the view that currently owns the shared shimmer may stop it.
            if (shimmerView != null && shimmerView.getParentView() == this) {
                shimmerView.stopAnimation();
            }
        }
    }

    // True when there is at least one slot and every slot below mStackSize has a drawable; an
    // empty view is never loaded.
    public final boolean isImageLoaded() {
        for (int i = 0; i < mStackSize; i++) {
            if (mImageData.get(i).drawable == null) {
                return false;
            }
        }
        return mStackSize > 0;
    }

    public final boolean isImageDrawn() {
        // Loaded alone is not enough; the parent's load policy must also allow this position to
        // show.
        return isImageLoaded() && canShowImage(getLoadPolicy());
    }

    // Inside a carousel, the carousel is asked to update and this view is only marked for layout;
    // elsewhere a normal layout request goes up the tree. Released views skip both.
    private void requestCarouselUpdate() {
        if (!mIsReleased) {
            final ViewParent parent = getParent();
            if (parent instanceof CarouselView) {
                final CarouselView carouselView = (CarouselView) parent;
                carouselView.requestUpdate();
                forceLayout();
            } else {
                requestLayout();
            }
        }
    }

    @Override
    public void invalidate() {
        // Released views ignore invalidation so late image callbacks do not redraw them.
        if (!mIsReleased) {
            super.invalidate();
        }
    }

    @Override
    public void requestLayout() {
        if (!mIsReleased) {
            super.requestLayout();
        }
    }

    @Override
    public void addRegionOfInterestListener(RegionOfInterestListener listener) {
    }

    @Override
    public void removeRegionOfInterestListener(RegionOfInterestListener listener) {
    }

    @Override
    public void addItemListListener(ItemListListener listener) {
    }

    @Override
    public void removeItemListListener(ItemListListener listener) {
    }

    @Override
    public RegionOfInterest getRegionOfInterest() {
        // Reports slots 0 up to mStackSize, reusing one object for every call.
        mRegionOfInterest.first = 0;
        mRegionOfInterest.second = mStackSize;
        return mRegionOfInterest;
    }

    // Starts loading the shared tile drawable on a single-worker executor and creates the shimmer
    // view once. It must run on the main thread, otherwise it throws.
    private static void doPreloading(final Context context) {
        if (sAppIconBackgroundFuture == null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                final ExecutorService es = AsyncTaskManager.getExecutor(1);
                final Resources res = context.getResources();
                sAppIconBackgroundFuture = es.submit(new Callable<Drawable>() {
                    @Override
                    public Drawable call() throws Exception {
                        return res.getDrawable(R.drawable.app_tile);
                    }
                });
                // preloading the Focused Shimmer Gradient
                FocusedShimmerView.getInstance(context);
            } else {
                throw new RuntimeException("Preloading must be triggered from the main thread to prevent race conditions.");
            }
        }
    }

    private CoverLoadPolicy getLoadPolicy() {
        // A parent that implements the policy controls loading; otherwise the shared default is
        // used.
        return getParent() instanceof CoverLoadPolicy ?
                ((CoverLoadPolicy) getParent()) :
                DefaultCoverLoadPolicy.getInstance();
    }

    // Observer for one slot of one list; it forwards loaded, hidden and failed images to the view
    // for that slot.
    final class DCVSicsObserver extends SicsObserver {
        private final ArrayList<ImageData> mObserverImageDataList;
        private final int mStackIndex;
        private final boolean mIsMissingImageBackground;

        public DCVSicsObserver(ImageManager imageManager, int stackIndex, boolean isMissingImageBackground) {
            super(imageManager);
            mStackIndex = stackIndex;
            // Selects the list at creation, so this observer always writes to the same holder.
            mObserverImageDataList = isMissingImageBackground ? mMissingImageBackgroundImageData : mImageData;
            mIsMissingImageBackground = isMissingImageBackground;
        }

        @Override
        public final void onSicsError(ISicsImage image) {
            // On failure the observation stops, and main slots fall back to the missing image;
            // background slots are left unchanged.
            deregisterImageObservation();
            if (!mIsMissingImageBackground) {
                setMissingImage(getCoverItemProvider(), mObserverImageDataList.get(mStackIndex));
            }
            super.onSicsError(image);
        }

        @Override
        protected final boolean showImage() {
            // Returns false when the image has no drawable yet, leaving the slot as it was.
            final Drawable drawable = getObservingImage().getDrawable();
            if (drawable != null) {
                setImageDrawable(drawable, mStackIndex, mIsMissingImageBackground);
            }
            return drawable != null;
        }

        @Override
        protected final void hideImage() {
            // Clears the slot through setImageDrawable, which ignores a slot that is already
            // empty.
            setImageDrawable(null, mStackIndex, mIsMissingImageBackground);
        }
    }

    final class StackDataSetObserver extends DataSetObserver {
        @Override
        public final void onChanged() {
            // A change can alter the slot count, so it is recomputed before the images are
            // reloaded.
            updateItemCount();
            updateImage();
        }

        @Override
        public final void onInvalidated() {
            updateImage();
        }
    }

    // Per-slot state: its observer, the drawable it received, where it is drawn and whether it is
    // shrunk over the tile.
    static final class ImageData {
        public DCVSicsObserver sicsObserver;
        /**
         * Created lazily by updateImageTransform and reused afterwards.
         */
        public Rect drawableBounds;
        public Matrix imageTransform;
        public Drawable drawable = null;
        public boolean scaleDownImage;

        public ImageData(DCVSicsObserver observer) {
            sicsObserver = observer;
            drawableBounds = null;
            imageTransform = null;
            scaleDownImage = false;
        }
    }

    static {
        try {
            // Looks up the fast transparency check once for all instances; if it is absent, the
            // buffer sampling path is used instead.
            sFullyTransparent22Method = DirectTextureDrawable.class.getDeclaredMethod("fullyTransparent22");
        } catch (Exception nsme) {
            sFullyTransparent22Method = null;
            Log.d(TAG, "DirectTextureDrawable.fullyTransparent22 fast path unavailable");
        }
    }
}
