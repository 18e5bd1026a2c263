package com.amazon.tv.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.amazon.videoads.app.R;

/**
 * Frame layout that, once inflated from XML, gives its background_dimmer child a fade-in
 * animation.
 */
public class ItemZeroDialog extends FrameLayout {

    public ItemZeroDialog(Context context) {
        super(context);
    }

    public ItemZeroDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemZeroDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain a view with id background_dimmer, or findViewById returns null
        // and this throws. setAnimation lets the loaded animation start when the view is next
        // drawn.
        Animation bg = AnimationUtils.loadAnimation(getContext(), R.anim.settings_bg_fade_in);
        findViewById(R.id.background_dimmer).setAnimation(bg);
    }

}
