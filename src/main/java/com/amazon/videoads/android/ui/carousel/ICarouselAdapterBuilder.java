/*
 * Two-step builder: callers set the items, which returns the builder for chaining, then call build
 * to get the CarouselAdapter, as createAdapter does.
 */
package com.amazon.videoads.android.ui.carousel;

import com.amazon.tv.carousel.adapter.CarouselAdapter;
import com.amazon.videoads.android.metadata.model.ICarouselItem;

import java.util.List;

public interface ICarouselAdapterBuilder {
    ICarouselAdapterBuilder setCarouselItems(List<ICarouselItem> carouselItems);
    CarouselAdapter build();
}
