/*
 * Gives every ICarouselListener callback an empty body so a subclass overrides only what it needs.
 * The boolean click, long-click and key-down methods return false, so a dispatch loop such as
 * CarouselAdapter's treats the event as unhandled and goes on to the next listener.
 */
package com.amazon.tv.carousel.adapter;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.tv.carousel.CarouselView;

/**
 * An implementation of a carousel listener that provides NOP base implementations of the methods,
 * so that clients can override the methods they need.
 */
public class CarouselListener implements ICarouselListener {
    @Override
    public void onCarouselViewAdded(CarouselView<?> carousel) {}

    @Override
    public void onCarouselViewRemoved(CarouselView<?> carousel) {
    }

    @Override
    public void onCarouselItemAdded(int position) {}

    @Override
    public void onCarouselItemRemoved(int position) {}

    @Override
    public void onCarouselItemUnSelected(CarouselView<?> carousel, View item, int position) {}

    @Override
    public void onCarouselItemSelected(CarouselView<?> carousel, View item, int position) {}

    @Override
    public boolean onCarouselItemClicked(CarouselView<?> carousel, View item, int position) {
        // An override returning true stops CarouselAdapter's loop, so later listeners never see
        // the click.
        return false;
    }

    @Override
    public boolean onCarouselItemLongClicked(CarouselView<?> carousel, View item, int position) {
        return false;
    }

    @Override
    public boolean onCarouselKeyDown(CarouselView<?> carousel, View item, int position, int keyCode, KeyEvent event) {
        // Returning false leaves the key for later listeners and for the carousel itself.
        return false;
    }

    /**
     * CarouselItem.createView may call this twice in one pass, first with select 0 and focus 1 for
     * measuring, then with the real levels.
     */
    @Override
    public void onCarouselItemSetup(CarouselView<?> carousel, View item, int position, float selectLevel, float focusLevel) {}

    @Override
    public void onCarouselItemUpdate(CarouselView<?> carousel, View item, int position) {}

    @Override
    public void onCarouselItemViewDetached(CarouselView<?> carousel, View item) {}

    @Override
    public void onCarouselLongScrollStart(CarouselView<?> carousel) {}

    @Override
    public void onCarouselLongScrollEnd(CarouselView<?> carousel) {}

    @Override
    public void onCarouselTapScrollStart(CarouselView<?> carousel, View item) {}

    @Override
    public void onCarouselTapScrollEnd(CarouselView<?> carousel, View item) {}

    @Override
    public void onCarouselEnter(CarouselView<?> carousel) {}

    @Override
    public void onCarouselItemsChanged(CarouselView<?> carousel) {}
}
