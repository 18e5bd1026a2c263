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
     * FOCUSED sets both flags and takes focus. UNFOCUSED clears both. SELECTED sets selected only,
     * and UNSELECTED sets activated only. Each call overwrites both flags, so the last state set
     * wins. The second flag is "selected", not "enabled": a disabled view can't hold or take focus
     * (Android 8 on), so disabling the focused tab lost its focus and the tabs around it could
     * not be reached.
     */
    public void setStatus(CarouselTabState toState) {
        switch (toState) {
            case FOCUSED:
                setActivated(true);
                setSelected(true);
                requestFocus();
                break;
            case UNFOCUSED:
                setActivated(false);
                setSelected(false);
                break;
            case SELECTED:
                setActivated(false);
                setSelected(true);
                break;
            case UNSELECTED:
                setActivated(true);
                setSelected(false);
                break;
            default:
                break;
        }
    }
}
