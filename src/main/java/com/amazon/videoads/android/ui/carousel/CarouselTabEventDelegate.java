/*
 * Switches the shown carousel when a tab view gains focus, by passing that tab's ID to the
 * CarouselManager reached through the Lazy.
 */
package com.amazon.videoads.android.ui.carousel;

import android.view.View;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link CarouselTabEventDelegate} object.
 */
@Singleton
public class CarouselTabEventDelegate implements View.OnFocusChangeListener {

    private static final Logger log = LoggerFactory.getLogger(CarouselTabEventDelegate.class);

    private final Lazy<CarouselManager> carouselManagerLazy;

    /**
     * Constructor
     *
     * @param carouselManagerLazy the manager Lazy, to avoid cyclic dependency
     */
    @Inject
    public CarouselTabEventDelegate(Lazy<CarouselManager> carouselManagerLazy) {
        this.carouselManagerLazy = carouselManagerLazy;
    }

    /**
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Loss of focus is ignored. The view must be a CarouselTabView or the cast throws, and
        // switchCarousel does nothing for a tab ID that has no adapter.
        if (hasFocus) {
            CarouselTabView v = (CarouselTabView) view;
            // The first get on the Lazy creates the manager, and later calls return that same
            // instance.
            carouselManagerLazy.get().switchCarousel(v.getCarouselTabId());
            log.debug("{} tab is focused.", v.getText().toString());
        }

    }
}
