/*
 * A toggle button that applies a custom font from its attributes or text appearance and, when it
 * has no id, takes the platform's internal switchWidget id. Constructors apply the font first and
 * then run init.
 */
package com.amazon.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ToggleButton;

import com.amazon.tv.util.FontUtils;

public class FontableToggleButton extends ToggleButton {
    private static final String TAG = FontableToggleButton.class.getSimpleName();

    public FontableToggleButton(final Context context) {
        // Built without attributes, so no custom font is set; only the id fallback runs.
        super(context);
        init();
    }

    public FontableToggleButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setTypefaceFromAttr(attrs);
        init();
    }

    public FontableToggleButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setTypefaceFromAttr(attrs);
        init();
    }

    private void init() {
        // if the view lacks an id, give it the internal switchWidget id
        if (getId() <= 0) {
            try {
                // The id is read by reflection from the platform's internal R class; any failure,
                // such as the class or field being absent, is logged and the view keeps its
                // current id.
                setId(Class.forName("com.android.internal.R$id").getField("switchWidget").getInt(null));
            } catch (Throwable t) {
                Log.w(TAG, "init: exception", t);
            }
        }
    }

    private void setTypefaceFromAttr(final AttributeSet attrs) {
        // get our custom attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.amazon.tv.uilibrary.R.styleable.FontableToggleButton);

        setFont(typedArray);
    }

    @Override
    public void setTextAppearance(final Context context, final int resid) {
        super.setTextAppearance(context, resid);

        // get our custom attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(resid, com.amazon.tv.uilibrary.R.styleable.FontableToggleButton);

        setFont(typedArray);
    }

    /**
     * Set the font to be used for this TextAppearance.
     *
     * @param typedArray  typedarray with R$styleable.FontableToggleButton
     */
    private void setFont(TypedArray typedArray) {
        // via attributes
        final int font = typedArray.getInt(0, -1);
        // The typed array is recycled here, before the font is applied, so callers must not touch
        // it after setFont returns.
        typedArray.recycle();

        // set custom font
        if (!isInEditMode()) {
            FontUtils.setFont(this, font);
        }
    }
}
