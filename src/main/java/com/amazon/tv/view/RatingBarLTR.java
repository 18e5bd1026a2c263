/*
 * Forces this rating bar to lay out left to right in every locale. It refuses RTL resolution,
 * claims direction is resolvable, and always reports LTR.
 */
package com.amazon.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class RatingBarLTR extends RatingBar {

    public RatingBarLTR(Context context) {
        super(context);
    }

    public RatingBarLTR(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RatingBarLTR(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public boolean resolveRtlPropertiesIfNeeded() {
        // always return false here since we always want the layout direction ltr for
        // all languages
        return false;
    }

    @Override
    public boolean canResolveLayoutDirection() {
        // Reporting true keeps the framework from waiting on the parent to settle the direction.
        return true;
    }

    @Override
    public int getLayoutDirection() {
        // Ignores any layoutDirection attribute or locale, so star fill always grows from the
        // left.
        return LAYOUT_DIRECTION_LTR;
    }

}
