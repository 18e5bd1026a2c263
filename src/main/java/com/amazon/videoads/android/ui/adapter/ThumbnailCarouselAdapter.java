/*
 * Adapts a list of thumbnail item providers to a one-dimensional carousel of DecoratedCoverView
 * items. Count, items and ids come straight from the list, with the position used as the id.
 * getView reuses or creates a cover view, binds the provider at that position, then asks the
 * ImageManager to load that provider's image. Padding is taken from DecoratedCoverView's static
 * helper.
 */
package com.amazon.videoads.android.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.sics.IFileIdentifier;
import com.amazon.tv.carousel.adapter.CarouselAdapter1D;
import com.amazon.tv.carousel.view.DecoratedCoverView;
import com.amazon.tv.sics.ImageManager;
import com.amazon.videoads.android.ui.provider.ThumbnailCarouselItemProvider;
import com.amazon.videoads.android.util.RequiresUiThread;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ThumbnailCarouselAdapter extends CarouselAdapter1D<DecoratedCoverView> {
    protected final Context context;
    protected final ImageManager imageManager;
    protected final List<ThumbnailCarouselItemProvider> carouselItemProviders;

    public ThumbnailCarouselAdapter(Context context, ImageManager imageManager,
            List<ThumbnailCarouselItemProvider> carouselItemProviders) {
        // The superclass receives the same ImageManager that getView later uses to build image ids
        // and start loads.
        super(imageManager);
        this.context = context;
        this.imageManager = imageManager;
        this.carouselItemProviders = carouselItemProviders;
    }

    @Override
    public int getCount() {
        return carouselItemProviders.size();
    }

    @Override
    public Object getItem(int position) {
        return carouselItemProviders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so position 3 gives id 3, and ids follow list order
        // rather than the item.
        return ((long)position);
    }

    @RequiresUiThread
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Recycled views are cast directly, so a convertView that is not a DecoratedCoverView
        // throws ClassCastException.
        DecoratedCoverView itemView = (DecoratedCoverView)convertView;

        if (itemView == null) {
            itemView = new DecoratedCoverView(context, imageManager);
            // A value of -2 is WRAP_CONTENT for both width and height, so a new cover sizes to its
            // content.
            itemView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        }

        ThumbnailCarouselItemProvider videoThumbnailProvider = (ThumbnailCarouselItemProvider)getItem(position);
        itemView.setItem(videoThumbnailProvider, position);
        // The provider is bound first, then its image URL is turned into an id with no URL
        // parameters and handed to loadImage.
        IFileIdentifier imageId = imageManager.getImageId(videoThumbnailProvider.getImageUrl(),
                ImageManager.UrlParams.NONE);
        imageManager.loadImage(imageId);

        return itemView;
    }

    @Override
    public Rect getViewPadding(int contentWidth, int contentHeight) {
        return DecoratedCoverView.getViewPadding(context, contentWidth, contentHeight);
    }
}
