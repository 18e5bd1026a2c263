/*
 * Contract for carousel item views that take dimming, select amount and mode changes.
 */
package com.amazon.tv.carousel.view;

public interface ICarouselItemView {
    float getDimmedAmount();

    boolean setDimmedAmount(float amount);

    void setMode(int mode);

    boolean setSelectAmount(float amount);
}
