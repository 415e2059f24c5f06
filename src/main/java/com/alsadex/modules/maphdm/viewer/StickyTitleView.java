/*
 * Creates the title text of a list row: 20sp text, 5dp left padding, centred vertically.
 */
package com.alsadex.modules.maphdm.viewer;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.utils.DensityUtils;

/**
 * Class extending {@link TextView}, title of the item view.
 *
 */
class StickyTitleView extends TextView {
	
	final LnsStickyAdapter adapter;
	
	public StickyTitleView(LnsStickyAdapter adapter, Context context){
		
		super(context);
		this.adapter = adapter;
		initLayout();

	}

	/**
	 * Default method to initialize graphic visuals of the view
	 */
	private void initLayout(){
		// Zero width with weight 1 lets the title take all the width the arrow leaves free in the
		// horizontal row.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		lParams.gravity = Gravity.CENTER_VERTICAL;
		// Not clickable or focusable, so taps pass to the list row and its item click listener.
		setClickable(false);
		setFocusable(false);
		setFocusableInTouchMode(false);
		setPadding(DensityUtils.dpToPx(5), 0, 0, 0);
		setTextSize(20);
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(lParams);
		
	}
	
}
