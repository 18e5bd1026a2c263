/*
 * Two-dimensional carousel whose children may each contain a nested paging carousel, found by id
 * inside the child. Image loading, show and hide run on this carousel first and are then forwarded
 * to every nested carousel found, while refreshImages only requests an update. The Center and
 * Enter keys are left unhandled.
 */
package com.amazon.tv.carousel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.adapter.CarouselAdapter;
import com.amazon.videoads.app.R;

public class CarouselView2D extends CarouselView<CarouselAdapter> {
    public CarouselView2D(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CarouselView2D(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setAdapter(CarouselAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void refreshImages() {
        requestUpdate();
    }

    public void loadImages() {
        super.loadImages();
        for (int i = 0; i < getChildCount(); i++) {
            // Children without a view of that id are skipped.
            CarouselView childCarousel = (CarouselView) getChildAt(i).findViewById(R.id.paging_carousel_id);
            if (childCarousel != null) {
                childCarousel.loadImages();
            }
        }
    }

    public void onShow() {
        super.onShow();
        for (int i = 0; i < getChildCount(); i++) {
            CarouselView childCarousel = (CarouselView) getChildAt(i).findViewById(R.id.paging_carousel_id);
            if (childCarousel != null) {
                childCarousel.onShow();
            }
        }
    }

    public void onHide() {
        super.onHide();
        for (int i = 0; i < getChildCount(); i++) {
            CarouselView childCarousel = (CarouselView) getChildAt(i).findViewById(R.id.paging_carousel_id);
            if (childCarousel != null) {
                childCarousel.onHide();
            }
        }
    }

    /**
     * Returning false for DPAD_CENTER (23) and ENTER (66) leaves those keys unconsumed and
     * bypasses the superclass handling for them.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean pressed;
        switch (keyCode) {
            case 23:
            case 66:
                pressed = false;
                break;
            default:
                pressed = super.onKeyDown(keyCode, event);
                break;
        }
        return pressed;
    }
}
