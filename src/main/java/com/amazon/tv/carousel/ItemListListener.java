/*
 * Callback with no arguments, fired when a paging view's item list changes.
 */
package com.amazon.tv.carousel;

/**
 * Told when a paging view's list of items has changed.
 */
public interface ItemListListener {
    void onItemListChanged();
}
