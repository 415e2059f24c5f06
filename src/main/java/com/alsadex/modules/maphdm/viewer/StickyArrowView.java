package com.alsadex.modules.maphdm.viewer;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsadex.alimentaria.R;

/**
 * Class extending {@link ImageView}, arrow view to go to next view
 *
 */
class StickyArrowView extends ImageView {
	
	final LnsStickyAdapter adapter;
	
	public StickyArrowView(LnsStickyAdapter adapter, Context context){
		
		super(context);
		this.adapter = adapter;
		initLayout();

	}

	/**
	 * Default method to initialize graphic visuals of the view
	 */
	private void initLayout(){
		// Square icon two thirds of the action bar height, e.g. a 48px bar gives a 32px by 32px
		// arrow.
		int height = (int) (2f * getResources().getDimension(R.dimen.actionbar_height) / 3f);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(height, height);
		// Pinned to the end of the horizontal row and centred vertically.
		lParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		setLayoutParams(lParams);
		
		setImageDrawable(getResources().getDrawable(R.drawable.ic_map_arrow));
		
	}
	
}
