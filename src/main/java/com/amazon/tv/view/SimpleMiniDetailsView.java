/*
 * Text view with no behavior of its own beyond FontableTextView; its three constructors pass
 * straight through.
 */
package com.amazon.tv.view;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleMiniDetailsView extends FontableTextView {

	public SimpleMiniDetailsView(Context context) {
		super(context);
	}

	public SimpleMiniDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleMiniDetailsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
