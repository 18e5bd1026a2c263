package com.amazon.tv.carousel.view;

/**
 * Set on a carousel that pages through categories ({@link CarouselView1D#setOnCategoryChangeListener}).
 * While one is set, {@link PagingCarouselView} keeps a title stack along with its adapter stack:
 * the selected item's title is pushed with each category it opens and popped when it goes back.
 */
public interface OnCategoryChangeListener {
}
