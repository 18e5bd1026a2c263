/*
 * Contract for a view that pages through an adapter's items. Listeners registered here hear when
 * the visible range changes and when the item list changes. getRegionOfInterest reports that range
 * as a half-open pair of positions, for loading images.
 */
package com.amazon.tv.carousel;

import android.widget.Adapter;

/**
 * A view that pages through the items of an adapter and tells which of them are in view, so
 * their images can be loaded ({@link com.amazon.tv.sics.SICSCachingPolicy}).
 */
public interface PagingView {
    void addRegionOfInterestListener(RegionOfInterestListener listener);

    void removeRegionOfInterestListener(RegionOfInterestListener listener);

    /**
     * @return the adapter positions in view: first included, second excluded
     */
    RegionOfInterest getRegionOfInterest();

    void addItemListListener(ItemListListener listener);

    void removeItemListListener(ItemListListener listener);

    Adapter getAdapter();

    /**
     * Shows again the images of the items in view.
     */
    void refreshImages();
}
