/*
 * Left-to-right layout view for the breadcrumb ribbon. On inflation it reads two animation
 * durations by key from LauncherLibrarySettings, an animation delay resource and four child views
 * by id. Each time it is attached it checks whether the default locale differs from the one last
 * recorded for number formatting.
 */
package com.amazon.tv.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.view.LinearLayoutLTR;
import com.amazon.videoads.app.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * A view for displaying the bread crumb ribbon.
 */
public class BreadCrumbRibbon extends LinearLayoutLTR {

    /**
     * Static, so it is shared by every ribbon: after one instance records a new locale, others
     * that attach later find it current and skip the update.
     */
    private static Locale sFormatterLocale = Locale.getDefault();

    static {
        NumberFormat.getNumberInstance(sFormatterLocale);
    }

    public BreadCrumbRibbon(final Context context) {
        super(context);
    }

    public BreadCrumbRibbon(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BreadCrumbRibbon(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        final Resources res = getContext().getResources();
        final int animationDuration = LauncherLibrarySettings.getInstance().getAnimInt(
                "Breadcrumb_Appear_Animation_Duration_(ms)");
        final int vanishStartOffset = LauncherLibrarySettings.getInstance().getAnimInt(
                "Breadcrumb_Vanish_Animation_Duration_(ms)");
        res.getInteger(R.integer.bread_crumb_animation_delay_ms);

        findViewById(R.id.ribbon_category_name_view);
        findViewById(R.id.ribbon_item_number_view_numerator);
        findViewById(R.id.ribbon_item_number_view_separator);
        findViewById(R.id.ribbon_item_number_view_denominator);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Check to see if locale has changed and the number formatter needs to be updated.
        final Locale newLocale = Locale.getDefault();
        // For example, if the default switches from en_US to de_DE, the first ribbon attached
        // afterwards stores de_DE and requests a number format instance for it.
        if (!newLocale.equals(sFormatterLocale)) {
            sFormatterLocale = newLocale;
            NumberFormat.getNumberInstance(sFormatterLocale);
        }
    }
}
