/*
 * Renders each Tab as a GradientTextView that shows the tab's name. Colors, typeface and icon
 * padding are read once into static fields by the first adapter built. getView applies them only
 * to newly inflated rows, and on every call it updates the text, drawables and enabled state.
 */
package com.amazon.tv.details;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.amazon.tv.util.FontUtils;
import com.amazon.tv.view.GradientTextView;
import com.amazon.videoads.app.R;

import java.util.List;

/**
 * The details tab adapter handles giving tabs and views for the details page.
 */
final class DetailsTabAdapter extends ArrayAdapter<Tab> {
    private static boolean sOnce = false;
    private static ColorStateList sColorStateList;
    private static ColorStateList sBottomStateList;
    private static Typeface sTypeface;
    private static int sIconPadding;

    public DetailsTabAdapter(Context context, List<Tab> tabInfo) {
        // Resource id 0 is passed because getView inflates its own rows and never uses
        // ArrayAdapter's default view.
        super(context, 0, tabInfo);
        // The static values come from the first context's resources and are kept for every later
        // adapter in the process.
        if(!sOnce) {
            Resources resources = context.getResources();
            sColorStateList = resources.getColorStateList(R.color.details_page_menu_top_colors);
            sBottomStateList = resources.getColorStateList(R.color.details_page_menu_bottom_colors);
            sTypeface = FontUtils.FontType.HelveticaNeueLight.getTypeface();
            sIconPadding = context.getResources().getDimensionPixelSize(R.dimen.detail_menu_icon_offset);
            sOnce = true;
        }
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast to GradientTextView rows made by this adapter, so they already
        // carry the styling set below and skip it.
        GradientTextView holder = (GradientTextView)convertView;
        if(holder == null) {
            holder = (GradientTextView)View.inflate(this.getContext(), R.layout.details_action_view, null);
            holder.setGradientStyle(3);
            holder.setCompoundDrawablePadding(sIconPadding);
            holder.setTypeface(sTypeface);
            holder.setTextColor(sColorStateList);
            holder.setBottomColor(sBottomStateList);
        }

        holder.setText(getItem(position).getTabName());
        this.getItem(position);
        // Zero ids clear all four compound drawables, so a recycled row keeps no icon from its
        // earlier use.
        holder.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Every row is disabled, so the color state lists resolve against the disabled state.
        holder.setEnabled(false);
        return holder;
    }

}
