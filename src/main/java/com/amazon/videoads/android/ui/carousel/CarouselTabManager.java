/*
 * Keeps a row of CarouselTabViews inside one LinearLayout and tracks which tab is focused, which
 * is selected and which is the default. defineRenderOrder first seeds tabMap with ids mapped to
 * null, so the map's key order fixes each tab's rank. addTab then gets a view from the factory,
 * inserts it before the first child with a higher rank and stores it in the map. Select and focus
 * calls change view states through CarouselTabView.setStatus, and removeAllTabView resets the
 * layout, the map and all three trackers.
 */
package com.amazon.videoads.android.ui.carousel;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.amazon.videoads.android.util.RequiresUiThread;
import com.amazon.videoads.android.util.ThreadUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class used to manage a LinearLayout container and a set of CarouselTab
 * within this container.
 */
@Singleton
public class CarouselTabManager implements ICarouselTabManager<CarouselTabView> {
    private static final Logger log = LoggerFactory.getLogger(CarouselTabManager.class);
    private final LinearLayout carouselTabsLayout;

    // key(k)'s order in tabMap decides the expected position of v in the
    // carouselTabsLayout.
    private final Map<String, CarouselTabView> tabMap = Collections.synchronizedMap(new LinkedHashMap<String, CarouselTabView>());
    /**
     * The last tab set FOCUSED here. focusTab resets only this view rather than every tab.
     */
    private CarouselTabView currentFocusedTabView;
    private CarouselTabView selectedTabView;
    private final CarouselTabFactory carouselTabFactory;

    // Id of the first CarouselTab [added into the carouselTabsLayout], used
    // as the default selected CarouselTab.
    private String defaultCarouselTabId;

    @Inject
    public CarouselTabManager(@Named("carouselTabs") LinearLayout carouselTabsLayout,
                              CarouselTabFactory carouselTabFactory) {
        this.carouselTabsLayout = carouselTabsLayout;
        this.carouselTabFactory = carouselTabFactory;
    }

    @Override
    public void defineRenderOrder(final List<String> orderList) {
        // A null list leaves the map unchanged. An id already present keeps its place, because
        // putting an existing LinkedHashMap key again does not move it.
        if (orderList != null) {
            for (String carouselTabId : orderList) {
                tabMap.put(carouselTabId, null);
            }
        }
    }

    /**
     * selectedTabView is cleared before the old view's state changes, which leaves no selected tab
     * until a later selectTab.
     */
    private void changeSelectedTabToUnselected() {
        CarouselTabView selectedTabView = getSelectedTab();

        if (selectedTabView != null) {
            this.selectedTabView = null;
            selectedTabView.setStatus(
                    CarouselTabState.UNSELECTED
            );
        }
    }

    @Override
    public void switchToDefaultTab() {
        // Falls back to the first known CarouselTab id when no default is set.
        changeSelectedTabToUnselected();

        // With no default set, the first key in render order that has an added view becomes the
        // default. With no added view nothing is selected.
        if (defaultCarouselTabId == null) {
            // Example: with order [a, b, c] and only b and c added, the default becomes b, because
            // a still maps to null.
            Iterator<String> carouselTabIds = tabMap.keySet().iterator();

            while (carouselTabIds.hasNext()) {
                String carouselTabId = carouselTabIds.next();

                if (tabMap.get(carouselTabId) != null) {
                    defaultCarouselTabId = carouselTabId;
                    break;
                }
            }

            if (defaultCarouselTabId == null) {
                return;
            }
        }

        selectTab(defaultCarouselTabId);
    }

    @Override
    public void selectCurrentFocusedTab() {
        if (currentFocusedTabView != null) {
            selectTab(currentFocusedTabView.getCarouselTabId());
        }
    }

    @Override
    public void focusSelectedTab() {
        if (selectedTabView == null) {
            log.debug("Unable to do focusSelectedTab because no selectedTabView exist.");
        } else {
            // Setting every added tab to UNFOCUSED clears both the activated and selected flags.
            // The selected tab then shows FOCUSED rather than SELECTED.
            changeAllTabStates(CarouselTabState.UNFOCUSED);
            focusTab(selectedTabView.getCarouselTabId());
            currentFocusedTabView = selectedTabView;
        }
    }

    /**
     * Entries still mapped to null are skipped; these are ids that were ordered but not yet added.
     */
    private void changeAllTabStates(CarouselTabState toState) {
        Iterator<String> carouselTabIds = tabMap.keySet().iterator();

        while (carouselTabIds.hasNext()) {
            CarouselTabView carouselTabView = tabMap.get(carouselTabIds.next());

            if (carouselTabView != null) {
                carouselTabView.setStatus(toState);
            }
        }
    }

    @Override
    public void selectTab(String carouselTabId) {
        // Null or empty ids are ignored. Every tab is reset to UNSELECTED first, so afterwards
        // only the target tab shows SELECTED.
        if (!TextUtils.isEmpty(carouselTabId)) {
            changeAllTabStates(CarouselTabState.UNSELECTED);
            CarouselTabView carouselTabView = tabMap.get(carouselTabId);
            carouselTabView.setStatus(CarouselTabState.SELECTED);
            selectedTabView = carouselTabView;
        }
    }

    @Override
    public void focusTab(String carouselTabId) {
        if (!TextUtils.isEmpty(carouselTabId)) {
            CarouselTabView carouselTabView = tabMap.get(carouselTabId);
            // Only the previously focused view is reset, not every tab. Resetting the tab being
            // focused would take its focus, and regaining it calls back here without end.
            if (currentFocusedTabView != null && currentFocusedTabView != carouselTabView) {
                currentFocusedTabView.setStatus(CarouselTabState.UNFOCUSED);
            }

            carouselTabView.setStatus(CarouselTabState.FOCUSED);
            // Focus and selection are tracked apart: focusing a tab leaves selectedTabView
            // unchanged.
            currentFocusedTabView = carouselTabView;
        }
    }

    @Override
    public CarouselTabView getSelectedTab() {
        CarouselTabView selectedTabView = null;

        if (this.selectedTabView == null) {
            log.debug("No selected CarouselTab now.");
        } else {
            selectedTabView = this.selectedTabView;
        }

        return selectedTabView;
    }

    @Override
    public CarouselTabView getTab(String carouselTabId) {
        // Returns null both for unknown ids and for ids in the render order that have not been
        // added yet.
        return tabMap.get(carouselTabId);
    }

    @Override
    public void addTab(String carouselTabId, String tabDisplayName) {
        // Example: with render order [a, b, c], adding c gives rank 2. An id missing from the
        // order gets the map's size, which places it after every ordered id. The match ignores
        // case.
        int expectedPosition = getExpectedPositionIndex(carouselTabId);
        log.debug("Carousel populate: set expectedPosition {} to carouselTabId {}", expectedPosition, carouselTabId);
        CarouselTabView carouselTabView = carouselTabFactory.createTabView(carouselTabId, tabDisplayName, expectedPosition);

        if (carouselTabView == null) {
            log.debug("Carousel populate: unable to create CarouselTab with carouselTabId {} and tabDisplayName {}",
                    carouselTabId, tabDisplayName);
        } else {
            // Example: with children ranked 0 and 2, a new tab ranked 1 gets position 1 and lands
            // between them. A rank equal to or above every child's gives -1, and the tab is
            // appended.
            int position = findCorrectPosition(expectedPosition);
            log.debug("Carousel populate: find position {} for Id {}", position, carouselTabId);

            if (position == -1) {
                carouselTabsLayout.addView(carouselTabView, carouselTabView.getLayoutParams());
            } else { // find a position in the middle
                carouselTabsLayout.addView(carouselTabView, position, carouselTabView.getLayoutParams());
            }

            // Storing the view replaces the null placeholder. An id that was not predefined
            // becomes a new key at the end of the order.
            tabMap.put(carouselTabId, carouselTabView);
            log.debug("Carousel populate: new tabMap {}", tabMap);
            // This runs on every successful add, so each time the leftmost child becomes both the
            // default and the selected tab, replacing any earlier selection.
            setFirstTabAsDefaultSelectedTab();
        }
    }

    private void setFirstTabAsDefaultSelectedTab() {
        if (getLayoutView().getChildCount() != 0) {
            changeAllTabStates(CarouselTabState.UNSELECTED);
            CarouselTabView carouselTabView = (CarouselTabView) getLayoutView().getChildAt(0);
            carouselTabView.setStatus(CarouselTabState.SELECTED);
            defaultCarouselTabId = carouselTabView.getCarouselTabId();
            selectedTabView = carouselTabView;
        }
    }

    private int getExpectedPositionIndex(String carouselTabId) {
        int expectedPosition = 0;
        Set<String> keys = tabMap.keySet();

        for (String k : keys) {
            if (carouselTabId.equalsIgnoreCase(k)) {
                break;
            }

            expectedPosition++;
        }

        return expectedPosition;
    }

    /**
     * Returns the index of the first child in the carouselTabsLayout whose
     * expectedPosition is greater than the given one, or -1 if there is none
     * (the new CarouselTab then goes to the end).
     */
    private int findCorrectPosition(int expectedPosition) {
        int correctPosition = -1;
        // An empty layout gives lastPosition -1, so the loop does not run and -1 is returned.
        int lastPosition = getLayoutView().getChildCount() - 1;

        for (int currentPosition = 0; currentPosition <= lastPosition; ++currentPosition) {
            CarouselTabView currentTab = (CarouselTabView) getLayoutView().getChildAt(currentPosition);

            if (expectedPosition < currentTab.getExpectedPosition()) {
                correctPosition = currentPosition;
                break;
            }
        }

        return correctPosition;
    }

    /**
     * Removes all views from the carouselTabsLayout, clears the tabMap and
     * resets the focused, selected and default CarouselTab.
     */
    @RequiresUiThread
    @Override
    public void removeAllTabView() {
        ThreadUtils.assertOnUiThread();

        getLayoutView().removeAllViews();
        // Clearing the map also drops the render order. Until defineRenderOrder is called again,
        // each new id is ranked by how many ids came before it, so tabs are appended in the order
        // they are added.
        tabMap.clear();
        currentFocusedTabView = null;
        defaultCarouselTabId = null;
        selectedTabView = null;
        log.debug("Carousel populate: removeAllTabView is done.");
    }

    @Override
    public boolean hasFocus() {
        // Reports the view's actual Android focus, not only whether it was last marked FOCUSED
        // here.
        return (currentFocusedTabView == null) ? false : currentFocusedTabView.hasFocus();
    }

    @Override
    public void releaseFocus() {
        if (selectedTabView == null) {
            // With no selected tab, focus is cleared on the container instead.
            carouselTabsLayout.clearFocus();
        } else {
            selectedTabView.clearFocus();
        }
    }

    @Override
    public int getCarouselTabViewCount() {
        // Ordered ids still mapped to null are counted as well, so this can exceed the layout's
        // child count.
        return tabMap.size();
    }

    @Override
    public LinearLayout getLayoutView() {
        return this.carouselTabsLayout;
    }
}
