package com.amazon.tv.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amazon.videoads.app.R;

import java.util.TreeMap;

/**
 * TextView that replaces bracketed tokens such as [BACK] with icon drawables.
 */
public class IconTextView extends FontableTextView
{
    // Maps icon tokens to drawable resources
    private static final TreeMap<String,Integer> sIconMap =
        new TreeMap<String, Integer>();
    /**
     * Keys must equal the whole text between the brackets, case included, so "[BACK_WHITE]"
     * selects its own icon and never the "BACK" one.
     */
    static
    {
        // Bitmap matching up to a string containing a bitmap token.
        sIconMap.put("BACK", R.drawable.hurley_hint_back);
        sIconMap.put("HOME", R.drawable.hurley_hint_home);
        sIconMap.put("MENU", R.drawable.hurley_hint_menu);
        sIconMap.put("REWIND", R.drawable.hurley_hint_rewind);
        sIconMap.put("PLAY", R.drawable.hurley_hint_play_pause);
        sIconMap.put("FAST_FORWARD", R.drawable.hurley_hint_ff);
        sIconMap.put("BACK_WHITE", R.drawable.hurley_hint_back_white);
        sIconMap.put("HOME_WHITE", R.drawable.hurley_hint_home_white);
        sIconMap.put("MENU_WHITE", R.drawable.hurley_hint_menu_white);
        sIconMap.put("REWIND_WHITE", R.drawable.hurley_hint_rewind_white);
        sIconMap.put("PLAY_WHITE", R.drawable.hurley_hint_play_pause_white);
        sIconMap.put("FAST_FORWARD_WHITE", R.drawable.hurley_hint_ff_white);
        sIconMap.put("A", R.drawable.thunder_hint_a);
        sIconMap.put("X", R.drawable.thunder_hint_x);
        sIconMap.put("LOCK", R.drawable.lock_icon);
        sIconMap.put("WPS", R.drawable.ic_wps);
    }

    /**
     * Measured text bounds
     */
    private final Rect mTextBounds = new Rect();

    /**
     * Height of the tallest icon drawables found in the spannable text.
     */
    private int mMaxDrawableHeight = 0;

    public IconTextView(final Context context)
    {
        super(context);
        // Field initializers run after the superclass constructor returns and reset
        // mMaxDrawableHeight to 0, so setText runs again here to rebuild the icon spans and the
        // height from the current text.
        init();
    }

    public IconTextView(final Context context,
                        final AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public IconTextView(final Context context,
                        final AttributeSet attrs,
                        final int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setText(final CharSequence text, final BufferType type)
    {
        // A null text is shown as empty, as in a plain TextView.
        SpannableString ss = new SpannableString(text == null ? "" : text);
        final String str = ss.toString();
        final int length = str.length();
        // Reset so the height reflects only the icons in this text, not in a previous one.
        mMaxDrawableHeight = 0;

        // Loop through the length of the string
        for (int index = 0; index < length; ++index)
        {
            // Compute the start of the token substring
            int tokenStart = str.indexOf("[", index);
            if (tokenStart < 0)
            {
                // No start tag found, so bail.
                break;
            }

            // Compute the end of the token substring
            final int tokenEnd = str.indexOf("]", tokenStart);
            // A '[' with no closing ']' ends the scan and the rest of the text stays as typed.
            // After a match the index moves to the ']', so the loop resumes just past it.
            // "[[BACK]" gives the key "[BACK", which matches nothing.
            if (tokenEnd < 0)
            {
                // No end tag found.
                break;
            }

            // Got a matching pair.  Grab the string between
            final String bitmapKey = str.substring(tokenStart+1,tokenEnd);

            // Advance the search index.
            index = tokenEnd;

            // Check to see if the string is one we recognize
            if (sIconMap.containsKey(bitmapKey))
            {
                // Use the base resources
                Drawable drawable = getResources().
                                        getDrawable(
                                            sIconMap.get(bitmapKey));
                // The span covers the brackets too. For "[BACK]" at index 0, tokenStart is 0 and
                // tokenEnd is 5, so the span is [0, 6).
                if (drawable != null)
                {
                    // Set the bounds from the drawable's intrinsic dimensions.
                    drawable.setBounds(0,
                                       0,
                                       drawable.getIntrinsicWidth(),
                                       drawable.getIntrinsicHeight());

                    // Replace the token with our bitmap
                    ss.setSpan(new CenterableDrawableSpan(drawable),
                               tokenStart,
                               tokenEnd + 1,
                               Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Keep the tallest icon so onMeasure can grow the view to fit it.
                    mMaxDrawableHeight = Math.max(mMaxDrawableHeight,
                                                  drawable
                                                  .getIntrinsicHeight());
                }
            }
        }

        // The text is always stored as SPANNABLE, whatever type the caller asked for, because the
        // icon spans need a spannable buffer.
        super.setText(ss, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getText() == null || getText().length() == 0)
            return;

        // Get text using the paint object so that the methods will return the
        // dimensions which match the font we are drawing it in.
        final String text = getText().toString();
        // Bounds are taken over the raw text, bracket tokens included, so fontHeight is the ink
        // height of those glyphs rather than the line height.
        getPaint().getTextBounds(text, 0, text.length(), mTextBounds);
        final int fontHeight = mTextBounds.height();

        // We need the view to be at least as tall as the largest drawable is next to the text
        if (mMaxDrawableHeight > fontHeight)
        {
            // FIXME: Add support for per-line vertical and horizontal alignment of drawables
            final int heightOvershoot = mMaxDrawableHeight - fontHeight;
            // Example: a 40 px icon beside text whose bounds are 28 px tall adds 12 px to the
            // measured height. The width is unchanged.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + heightOvershoot);
        }
    }

    private void init()
    {
        // Token replace on existing text
        setText(getText());
    }
}
