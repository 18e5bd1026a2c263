package com.amazon.tv.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amazon.tv.util.FontUtils;
import com.amazon.tv.util.TextDelimiter;
import com.amazon.videoads.app.R;

/**
 * TextView that takes its font weight, optional drop shadow and delimiter-processed text from
 * attributes. It always lays out left to right.
 */
public class FontableTextView extends TextView {
    protected static final String TAG = "fontable";

    protected static final boolean DEFAULT_SHADOW = false;
    /**
     * Assigned only when the shadow attribute is true. Otherwise it keeps its previous value, 0 at
     * first.
     */
    private int mShadowColor = 0;

    @Override
    public boolean resolveRtlPropertiesIfNeeded() {
        return false;
    }

    @Override
    public boolean canResolveLayoutDirection() {
        return true;
    }

    @Override
    public int getLayoutDirection() {
        return LAYOUT_DIRECTION_LTR;
    }

    public FontableTextView(final Context context) {
        super(context);
    }

    public FontableTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setTypefaceFromAttr(attrs);
    }

    public FontableTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setTypefaceFromAttr(attrs);
    }
    
    /**
     * Sets the filter on the text paint only, so background and compound drawables are not
     * filtered.
     */
    public void setColorFilter(ColorFilter filter) {
        getPaint().setColorFilter(filter);
        invalidate();
    }

    /**
     * Setup the typefaces for this textview from the given attributes.
     * @param attrs attributes to read the custom styleable values from
     */
    private void setTypefaceFromAttr(final AttributeSet attrs) {
        // get our custom attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.amazon.tv.uilibrary.R.styleable.FontableTextView);

        // parseStyleAttrs recycles the array.
        parseStyleAttrs(typedArray);
    }

    /**
     * Set, on or off, the text shadow.
     *
     * @param use true to turn on shadow and false to turn it off
     */
    private void setTextShadow(boolean use) {
        final Resources resources = getResources();
        if (use) {
            final float dx = resources.getDimension(R.dimen.ux_shadow_dx);
            final float dy = resources.getDimension(R.dimen.ux_shadow_dy);
            final float r = resources.getDimension(R.dimen.ux_shadow_radius);
            // mShadowColor was set just before this in parseStyleAttrs.
            setShadowLayer(r, dx, dy, mShadowColor);
        }
        else {
            // A radius of 0 removes the shadow layer.
            setShadowLayer(0, 0, 0, 0);
        }
    }

    /**
     * Reads index 1 as the font weight (-1 when absent), 2 as the shadow flag (off by default), 0
     * as the shadow color (read only when the shadow is on) and 3 as the initial text. The text is
     * applied only when the view has none, so a later setTextAppearance never replaces text
     * already shown.
     */
    private void parseStyleAttrs(final TypedArray typedArray) {
        // via attributes
        final int font = typedArray.getInt(1, -1);

        // set custom font
        specifyTypeface(font);

        // look for font shadow
        final boolean showFontShadow = typedArray.getBoolean(2, DEFAULT_SHADOW);

        // handle text shadow
        if (showFontShadow) {
            // set the default value
            final int defaultColor = getResources().getColor(R.color.ux_shadow_color);
            // set the font drop shadow color (default is UX specified color)
            mShadowColor = typedArray.getColor(0, defaultColor);
        }
        // turn on, or off, the shadow
        setTextShadow(showFontShadow);

        // set the text contained within the attributes
        final CharSequence attrsText = typedArray.getText(3);

        // only do this if there is not already text set on this view
        if (TextUtils.isEmpty(getText()) && !TextUtils.isEmpty(attrsText)) {
            // set the text
            setDelimitedText(attrsText);
        }

        // Recycled only after every index has been read.
        typedArray.recycle();
    }

    /**
     * Sets the specified text after running it through the {@link TextDelimiter}.<br />
     * <i>You must explicitly declare the TextView variant that is being overridden (e.g. "FontableTextView fontableText = (FontableTextView) view.findViewById(R.id.fontable_textview);").</i>
     *
     * @see TextView#setText(CharSequence)
     */
    public void setDelimitedText(CharSequence text) {
        setDelimitedText(text, null);
    }

    /**
     * Sets the specified text after running it through the {@link TextDelimiter}.<br />
     * <i>You must explicitly declare the TextView variant that is being overridden (e.g. "FontableTextView fontableText = (FontableTextView) view.findViewById(R.id.fontable_textview);").</i>
     *
     * @see TextView#setText(CharSequence, BufferType)
     */
    public void setDelimitedText(CharSequence text, BufferType type) {
        // Null or empty text skips the delimiter and goes to setText unchanged.
        if (!TextUtils.isEmpty(text)) {
            // run text through the delimiter
            text = TextDelimiter.performReplacements(text);
        }

        // if the buffer type was sent (could be null)
        if (type == null) {
            // pass it through untouched
            super.setText(text);
        }
        else {
            // pass it through untouched
            super.setText(text, type);
        }
    }

    /**
     * Set the font to be used for this TextAppearance.
     *
     * @param weight  one of the weights defined in {@link FontUtils}
     */
    private void specifyTypeface(final int weight) {
        // set custom font
        if (!isInEditMode()) {
            FontUtils.setFont(this, weight);
        }
    }

    @Override
    public void setTextAppearance(final Context context, final int resid) {
        // super runs first so that the custom font overrides the appearance's typeface.
        super.setTextAppearance(context, resid);

        // get our custom attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(resid, com.amazon.tv.uilibrary.R.styleable.FontableTextView);

        // set our attributes
        parseStyleAttrs(typedArray);
    }
}
