/*
 * Connects a ThumbnailCarouselView to a CarouselAdapter and to the shared CarouselEventDelegate,
 * which listens to adapter events and to the view's focus changes. Callers set the view and the
 * adapter through the chained setters, and the adapter may come from createAdapter. They then call
 * build. Being a singleton, the builder keeps the last view and adapter set, so a later build
 * reuses them unless they are replaced.
 */
package com.amazon.videoads.android.ui.carousel;

import com.amazon.tv.carousel.adapter.CarouselAdapter;
import com.amazon.videoads.android.metadata.model.ICarouselItem;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class CarouselViewBuilder {
    private static final Logger log = LoggerFactory.getLogger(CarouselViewBuilder.class);

    private final CarouselEventDelegate carouselEventDelegate;
    private final ICarouselAdapterBuilder videoCarouselAdapterBuilder;

    private CarouselAdapter carouselAdapter;
    private ThumbnailCarouselView carouselView;

    public CarouselViewBuilder setCarouselAdapter(CarouselAdapter carouselAdapter) {
        this.carouselAdapter = carouselAdapter;
        return this;
    }

    public CarouselViewBuilder setCarouselView(ThumbnailCarouselView carouselView) {
        this.carouselView = carouselView;
        return this;
    }

    @Inject
    public CarouselViewBuilder(CarouselEventDelegate carouselEventDelegate,
                               ICarouselAdapterBuilder videoCarouselAdapterBuilder) {
        this.carouselEventDelegate = carouselEventDelegate;
        this.videoCarouselAdapterBuilder = videoCarouselAdapterBuilder;
    }

    /**
     * Returns null and logs an error when the view or the adapter was never set. Neither case
     * throws.
     */
    public ThumbnailCarouselView build() {
        ThumbnailCarouselView carouselView = null;

        if (this.carouselView == null) {
            log.error("Carousel populate: Unable to build carouselView as it is null.");
        } else if (carouselAdapter == null) {
            log.error("Carousel populate: Unable to build carouselView as carousel adapter is null.");
        } else {
            carouselAdapter.addListener(carouselEventDelegate);
            this.carouselView.setAdapter(carouselAdapter);
            this.carouselView.setOnFocusChangeListener(carouselEventDelegate);
            log.info("Carousel populate: carouselView is all set.");
            carouselView = this.carouselView;
        }

        return carouselView;
    }

    /**
     * Only builds the adapter without storing it. The result must still be passed to
     * setCarouselAdapter before build.
     */
    public CarouselAdapter createAdapter(List<ICarouselItem> carouselItems) {
        return videoCarouselAdapterBuilder.setCarouselItems(carouselItems)
                .build();
    }
}
