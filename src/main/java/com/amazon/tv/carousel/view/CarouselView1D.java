/*
 * One-dimensional carousel that narrows its adapter to CarouselAdapter1D and takes the image
 * manager from the adapter whenever one is set. Category listeners are not stored, and
 * refreshImages does nothing.
 */
package com.amazon.tv.carousel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.adapter.CarouselAdapter;
import com.amazon.tv.carousel.adapter.CarouselAdapter1D;
import com.amazon.tv.sics.ImageManager;

public class CarouselView1D extends CarouselView<CarouselAdapter> {
    private static final String TAG = CarouselView1D.class.getSimpleName();
    protected ImageManager mImageManager = null;

    public CarouselView1D(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CarouselView1D(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnCategoryChangeListener(OnCategoryChangeListener listener) {
    }

    public OnCategoryChangeListener getOnCategoryChangeListener() {
        return null;
    }

    @Override
    public void refreshImages() {
    }

    protected void setImageManager(ImageManager imageManager) {
        this.mImageManager = imageManager;
    }

    @Override
    public CarouselAdapter1D getAdapter() {
        // The cast means this throws ClassCastException if a CarouselAdapter that is not a
        // CarouselAdapter1D was set.
        return (CarouselAdapter1D) super.getAdapter();
    }

    /**
     * The image manager changes only when the new adapter is non-null; setting null keeps the
     * previous manager.
     */
    public void setAdapter(CarouselAdapter adapter) {
        super.setAdapter(adapter);
        Log.e("FTVONEP-2113", "" + TAG + " setAdapter called");
        if (getAdapter() != null) {
            setImageManager(getAdapter().getImageManager());
        }
    }
}
