package com.amazon.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View whose layout direction stays left-to-right in every locale.
 */
public class ViewLTR extends View
{
	public ViewLTR(Context context) {
		super(context);
	}

	public ViewLTR(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ViewLTR(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	@Override
    public boolean resolveRtlPropertiesIfNeeded() {
        // always return false here since we always want the layout direction ltr for
        // all languages
        return false;
    }
	
	/**
	 * Reports the direction as resolvable so the fixed left-to-right value is taken as final.
	 */
	@Override
    public boolean canResolveLayoutDirection() {
        return true;
    }

    @Override
    public int getLayoutDirection() {
        return LAYOUT_DIRECTION_LTR;
    }

}
