/*
 * Supplies one shared identifier for the missing-image picture. The constructor registers a
 * bundled resource path with the resource image loader, and getMissingImage asks the image manager
 * for the id of that same path. getInstance creates the instance on first call and returns it
 * afterwards.
 */
package com.amazon.tv.carousel;

import android.content.Context;

import com.amazon.sics.IFileIdentifier;
import com.amazon.tv.sics.ImageManager;
import com.amazon.tv.util.ResourceImageLoader;

/**
 * A simple image factory that returns the "missing_image_unknown" image via the resource image loader.
 */
public final class DefaultMissingImageFactory extends MissingImageFactory {

    private static DefaultMissingImageFactory sInstance = null;

	private final Context mContext;
    private final ImageManager mImageManager;
	
	private DefaultMissingImageFactory(Context context, ImageManager imageManager) {
		// Keeps the application context, which outlives any activity context handed in.
		mContext = context.getApplicationContext();
        mImageManager = imageManager;

		// register the missing image for loading
		final ResourceImageLoader loader = ResourceImageLoader.getInstance(context);
		// The path is registered once, at construction, before any getMissingImage call looks up
		// the same file name.
		loader.register(loader.getPath("missing_image_unknown.png"));
	}

    /**
     * Only the first call's context and image manager are used; later arguments are ignored.
     */
    public static DefaultMissingImageFactory getInstance(Context context, ImageManager imageManager) {
        if(sInstance == null) {
            sInstance = new DefaultMissingImageFactory(context, imageManager);
        }
        return sInstance;
    }


    @Override
    public final IFileIdentifier getMissingImage() {
		final ResourceImageLoader loader = ResourceImageLoader.getInstance(mContext);
        return mImageManager.getImageId(loader.getPath("missing_image_unknown.png"));
	}
}
