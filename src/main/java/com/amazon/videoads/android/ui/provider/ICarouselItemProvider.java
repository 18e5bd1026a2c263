package com.amazon.videoads.android.ui.provider;

/**
 * What the carousel shows for one item of type T: the content it plays and the description shown
 * while it is selected.
 *
 * @param <T> the type of the item provided
 */
public interface ICarouselItemProvider<T> {

    /**
     * Id of the content the item plays.
     */
    String getContentId();

    /**
     * Text shown for the selected item.
     */
    CharSequence getDescription();
}
