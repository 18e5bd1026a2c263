package com.amazon.videoads.android.ui.carousel;

import android.content.Context;
import android.util.AttributeSet;

import com.amazon.tv.view.GradientTextView;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Setter;

/**
 * View component for one CarouselTab
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CarouselTabView extends GradientTextView {
    private @Setter
    String carouselTabId;
    private @Setter
    int expectedPosition;

    public CarouselTabView(Context context) {
        super(context);
    }

    public CarouselTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * FOCUSED sets both flags and takes focus. UNFOCUSED clears both. SELECTED sets enabled only,
     * and UNSELECTED sets activated only. Each call overwrites both flags, so the last state set
     * wins.
     */
    public void setStatus(CarouselTabState toState) {
        switch (toState) {
            case FOCUSED:
                setActivated(true);
                setEnabled(true);
                requestFocus();
                break;
            case UNFOCUSED:
                setActivated(false);
                setEnabled(false);
                break;
            case SELECTED:
                setActivated(false);
                setEnabled(true);
                break;
            case UNSELECTED:
                setActivated(true);
                setEnabled(false);
                break;
            default:
                break;
        }
    }
}
