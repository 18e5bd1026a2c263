package com.amazon.videoads.android.ui.carousel;

import android.view.View;

import java.util.List;

/**
 * CarouselTabManager will coordinate tab view population and tab view focus.
 */
public interface ICarouselTabManager<T> {
    /**
     * Get layout view to attach to parent ViewGroup
     * @return layout view to attach to parent ViewGroup
     */
    View getLayoutView();

    /**
     * Define the sequential order to render tabs
     * @param tabIds
     */
    void defineRenderOrder(List<String> tabIds);

    /**
     * Add a tab view and assign a tab identifier
     * @param tabId
     * @param title
     */
    void addTab(String tabId, String title);

    /**
     * Retrieve the number of tabs available
     * @return
     */
    int getCarouselTabViewCount();

    /**
     * Get the tab view for a specific tab identifier
     * @param tabId
     * @return
     */
    T getTab(String tabId);

    /**
     * Set focus on a specific tab view identified by its tab id
     * @param tabId
     */
    void focusTab(String tabId);

    /**
     * Set focus on the selected tab view
     */
    void focusSelectedTab();

    /**
     * Return whether tab view has focus;
     * @return
     */
    boolean hasFocus();

    /**
     * Release focus on tab view
     */
    void releaseFocus();

    /**
     * Get selected tab view
     * @return
     */
    T getSelectedTab();

    /**
     * Set the selected tab view with a specific tab id
     * @param tabId
     */
    void selectTab(String tabId);

    /**
     * Set the selected tab view with the tab view which currently has focus
     */
    void selectCurrentFocusedTab();

    /**
     * Switch to default tab which is the first tab available
     */
    void switchToDefaultTab();

    /**
     * Remove all tab views
     */
    void removeAllTabView();
}
