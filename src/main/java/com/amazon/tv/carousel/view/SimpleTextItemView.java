/*
 * Carousel item view showing one line of text: construction turns off 2D list shadows, and after
 * inflation it finds the simple_text TextView and makes it select all its text on focus.
 */
package com.amazon.tv.carousel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amazon.videoads.app.R;

public class SimpleTextItemView extends CarouselItemView {

    private TextView mTextView;
    
    public SimpleTextItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTextItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUse2dListShadows(false);
    }    

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so the lookup has to happen here rather
        // than in a constructor.
        mTextView = (TextView) this.findViewById(R.id.simple_text);
        mTextView.setSelectAllOnFocus(true);
    }
}
