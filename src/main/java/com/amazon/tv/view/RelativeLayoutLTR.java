/*
 * Forces this RelativeLayout to keep a left-to-right layout in every locale. It refuses RTL
 * resolution, claims the direction is resolvable, and always reports LTR.
 */
package com.amazon.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutLTR extends RelativeLayout
{
	public RelativeLayoutLTR(Context context) {
		super(context);
	}

	public RelativeLayoutLTR(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RelativeLayoutLTR(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	@Override
    public boolean resolveRtlPropertiesIfNeeded() {
        // always return false here since we always want the layout direction ltr for
        // all languages
        return false;
    }
	
	@Override
    public boolean canResolveLayoutDirection() {
        // True, so the direction counts as settled without asking the parent.
        return true;
    }

    @Override
    public int getLayoutDirection() {
        // Rules such as alignParentStart therefore always resolve to the left side.
        return LAYOUT_DIRECTION_LTR;
    }

}
