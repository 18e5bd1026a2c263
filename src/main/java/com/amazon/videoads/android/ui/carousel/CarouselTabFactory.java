/*
 * Creates one CarouselTabView per tab by inflating the carousel_tab layout, then gives it its id,
 * label, expected position and the shared focus listener. The container and the event delegate
 * come through the constructor, while the inflater is set afterwards by field injection.
 * createTabView therefore works only once injection has finished.
 */
package com.amazon.videoads.android.ui.carousel;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.amazon.videoads.app.R;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class CarouselTabFactory {
    private static final Logger log = LoggerFactory.getLogger(CarouselTabFactory.class);

    @Inject
    LayoutInflater layoutInflater;

    private final LinearLayout carouselTabsLayout;
    private final CarouselTabEventDelegate carouselTabEventDelegate;

    @Inject
    public CarouselTabFactory(@Named("carouselTabs") LinearLayout carouselTabsLayout,
                              CarouselTabEventDelegate carouselTabEventDelegate) {
        this.carouselTabsLayout = carouselTabsLayout;
        this.carouselTabEventDelegate = carouselTabEventDelegate;
    }

    /**
     * Returns null when the id or the display name is null or empty, so callers must check the
     * result.
     */
    public CarouselTabView createTabView(String carouselTabId, String tabDisplayName, int expectedPosition) {
        CarouselTabView carouselTabView = null;

        if (!TextUtils.isEmpty(carouselTabId) && !TextUtils.isEmpty(tabDisplayName)) {
            log.info("Creating carouselTabView with Id {} and tabDisplayName {}", carouselTabId, tabDisplayName);

            // Passing the container with attachToRoot false gives the view LinearLayout params
            // without adding it. The caller then adds it at the index it chooses.
            carouselTabView = (CarouselTabView) layoutInflater.inflate(R.layout.carousel_tab, carouselTabsLayout, false);
            carouselTabView.setCarouselTabId(carouselTabId);
            carouselTabView.setText(tabDisplayName);
            carouselTabView.setExpectedPosition(expectedPosition);
            carouselTabView.setOnFocusChangeListener(carouselTabEventDelegate);
        }

        return carouselTabView;
    }
}
