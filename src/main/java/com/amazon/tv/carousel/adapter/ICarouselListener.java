/*
 * One callback surface through which a carousel reports to a listener its life cycle, item
 * additions and removals, selection, clicks and keys, per-item setup and updates, and scroll
 * phases. Most callbacks pass the carousel with the item's view and adapter position, so one
 * listener can tell several carousels apart. Item added and removed callbacks carry only a
 * position. Scrolls are reported as start and end pairs, separately for long scrolls and tap
 * scrolls.
 */
package com.amazon.tv.carousel.adapter;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.tv.carousel.CarouselView;

/**
 * Callbacks of a carousel and its adapter. A true result from the click and key callbacks
 * consumes the event.
 */
public interface ICarouselListener {
    void onCarouselViewAdded(CarouselView<?> carousel);

    void onCarouselViewRemoved(CarouselView<?> carousel);

    void onCarouselItemAdded(int position);

    void onCarouselItemRemoved(int position);

    void onCarouselItemUnSelected(CarouselView<?> carousel, View item, int position);

    void onCarouselItemSelected(CarouselView<?> carousel, View item, int position);

    boolean onCarouselItemClicked(CarouselView<?> carousel, View item, int position);

    boolean onCarouselItemLongClicked(CarouselView<?> carousel, View item, int position);

    boolean onCarouselKeyDown(CarouselView<?> carousel, View item, int position, int keyCode, KeyEvent event);

    void onCarouselItemSetup(CarouselView<?> carousel, View item, int position, float selectLevel, float focusLevel);

    void onCarouselItemUpdate(CarouselView<?> carousel, View item, int position);

    void onCarouselItemViewDetached(CarouselView<?> carousel, View item);

    void onCarouselLongScrollStart(CarouselView<?> carousel);

    void onCarouselLongScrollEnd(CarouselView<?> carousel);

    void onCarouselTapScrollStart(CarouselView<?> carousel, View item);

    void onCarouselTapScrollEnd(CarouselView<?> carousel, View item);

    void onCarouselEnter(CarouselView<?> carousel);

    void onCarouselItemsChanged(CarouselView<?> carousel);
}
