/*
 * Turns a list of carousel items into a ThumbnailCarouselAdapter. The items must be set with
 * setCarouselItems before build is called. build wraps each item in a
 * ThumbnailCarouselItemProvider and creates the adapter with the Activity's application context
 * and the shared ImageManager. It returns null, not an adapter, when no items were set or the list
 * is empty.
 */
package com.amazon.videoads.android.ui.carousel;

import android.app.Activity;

import com.amazon.tv.carousel.adapter.CarouselAdapter;
import com.amazon.tv.sics.ImageManager;
import com.amazon.videoads.android.metadata.model.ICarouselItem;
import com.amazon.videoads.android.ui.adapter.ThumbnailCarouselAdapter;
import com.amazon.videoads.android.ui.provider.ThumbnailCarouselItemProvider;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * Carousel Adapter Builder for building CarouselAdapter
 * It works as follows:
 * 1. Create an instances of this class.
 * 2. Set List<ICarouselItem>.
 * 3. Call build.
 * This uses builder pattern.
 ***/
@Data
public class CarouselAdapterBuilder implements ICarouselAdapterBuilder {

    private static final Logger log = LoggerFactory.getLogger(CarouselAdapterBuilder.class);
    private final ImageManager imageManager;
    private final Activity activity;

    /**
     * Stays null until setCarouselItems is called, and build reads it at call time, so changes to
     * the list made before build are seen.
     */
    private List<ICarouselItem> carouselItems;

    public CarouselAdapterBuilder(final Activity activity,
                                  final ImageManager imageManager) {
        this.activity = activity;
        this.imageManager = imageManager;
    }

    @Override
    public CarouselAdapterBuilder setCarouselItems(final List<ICarouselItem> carouselItems) {
        this.carouselItems = carouselItems;
        return this;
    }

    @Override
    public CarouselAdapter build() {
        final CarouselAdapter adapter;
        // Both a null and an empty list lead to a debug log and a null result, so callers must
        // check for null before attaching the adapter.
        if (carouselItems != null && !carouselItems.isEmpty()) {
            List<ThumbnailCarouselItemProvider> carouselItemProviders = createVideoCarouselItemProviders();
            // The adapter, and every view it creates, gets the application context rather than the
            // Activity passed to the constructor.
            adapter = new ThumbnailCarouselAdapter(activity.getApplicationContext(), imageManager,
                    carouselItemProviders);
        } else {
            log.debug("Carousel populate: Unable to build carouselAdapter because carouselItems is null.");
            adapter = null;
        }
        return adapter;
    }

    private List<ThumbnailCarouselItemProvider> createVideoCarouselItemProviders() {
        List<ThumbnailCarouselItemProvider> carouselItemProviders = new ArrayList<>();

        // Each item yields exactly one provider in the same order, so three items, duplicates
        // included, give three providers at positions 0 to 2.
        for (ICarouselItem carouselItem : carouselItems) {
            carouselItemProviders.add(new ThumbnailCarouselItemProvider(carouselItem));
        }
        return carouselItemProviders;
    }
}
