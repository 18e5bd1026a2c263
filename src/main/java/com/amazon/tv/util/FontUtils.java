/*
 * Maps an integer index to one of a fixed list of typefaces and applies it to a TextView, falling
 * back to HelveticaNeue when the index is out of range. The index is the enum's declaration
 * position, so reordering or inserting constants changes which font existing values select; for
 * example, 2 picks HelveticaNeueBold.
 */
package com.amazon.tv.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

public class FontUtils {
    private static final String TAG = FontUtils.class.getSimpleName();

    public enum FontType {
        /* PRIMARY FONT FAMILIES */
        HelveticaNeue(Typeface.create("helvetica_lt_65_medium", Typeface.NORMAL)),
        HelveticaNeueMedium(Typeface.create("helvetica_lt_65_medium", Typeface.NORMAL)),
        HelveticaNeueBold(Typeface.create("helvetica_lt_75_bold", Typeface.NORMAL)),
        HelveticaNeueLight(Typeface.create("helvetica_ne_lt_45_lt", Typeface.NORMAL)),
        HelveticaNeueUltraLight(Typeface.create("helvetica_ne_lt_45_lt", Typeface.NORMAL)),

        /* SPECIAL-USE FONTS */
        HelveticaNeueLightItalic(Typeface.create("helvetica_lt_56_italic", Typeface.ITALIC)),
        HelveticaNeueBoldItalic(Typeface.create("helvetica_lt_76_bold_italic", Typeface.BOLD_ITALIC));

        private final Typeface mTypeface;
        private static FontType[] sFontTypes = null;

        FontType(Typeface typeface) {
            mTypeface = typeface;
        }

        public final Typeface getTypeface() {
            return mTypeface;
        }

        /**
         * Caches values() once, because each values() call returns a new array; it is synchronized
         * so concurrent first calls share one initialization.
         */
        private static synchronized FontType[] getFontTypes() {
            if (sFontTypes == null) {
                sFontTypes = values();
            }
            return sFontTypes;
        }
    }

    public static void setFont(TextView v, int fontTypeValue) {
        FontType fontType = null;
        // The bounds check rejects both negative and too-large indices, and either case leaves
        // fontType null.
        if(fontTypeValue >= 0 && fontTypeValue < FontType.getFontTypes().length) {
            fontType = FontType.getFontTypes()[fontTypeValue];
        }

        Typeface tf;
        if (fontType == null) {
            Log.w(TAG, "Using default font. Valid font not supplied.");
            if (Utils.isSafeLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Specified font " + fontTypeValue + " not in FontUtils.FontType");
            }
            tf = FontType.HelveticaNeue.getTypeface();
        } else {
            tf = fontType.getTypeface();
        }

        // A null typeface leaves the view unchanged; OR-ing keeps the existing paint flags while
        // adding subpixel text.
        if (tf != null) {
            v.setTypeface(tf);
            v.setPaintFlags(v.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }
}
