/*
 * Builds in code the horizontal row container used by LnsStickyAdapter: full list width, at least
 * one action-bar height tall, on the quasi_white background.
 */
package com.alsadex.modules.maphdm.viewer;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.alsadex.alimentaria.R;

/**
 * Class extending {@link LinearLayout}, default item view of the list.
 *
 */
class StickyRowLayout extends LinearLayout {
	
	final LnsStickyAdapter adapter;
	
	public StickyRowLayout(LnsStickyAdapter adapter, Context context){
		
		super(context);
		this.adapter = adapter;
		initLayout();

	}

	/**
	 * Default method to initialize graphic visuals of the view
	 */
	private void initLayout(){
		int height = (int) getResources().getDimension(R.dimen.actionbar_height);
		
		// List rows need AbsListView.LayoutParams because this view is returned directly to the
		// list. The outer instance copies the inner MATCH_PARENT by WRAP_CONTENT one.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				new AbsListView.LayoutParams (
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setMinimumHeight(height);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(getResources().getColor(R.color.quasi_white));
		setLayoutParams(layoutParams);
		
	}
	
}
