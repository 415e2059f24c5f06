/*
 * Handles a tap on the floor button: tints it with the fragment's icon color, sets the action
 * title to "Floor level" and shows the floor seek bar layout.
 */
package com.alsadex.modules.maphdm.viewer;

import android.view.View;

class FloorLevelClickListener implements View.OnClickListener {
	
	final TestMapHDMViewerFragment fragment;
	
	FloorLevelClickListener(TestMapHDMViewerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		TestMapHDMViewerFragment.applyButtonTint(fragment, fragment.floorButton, fragment.iconColor);
		TestMapHDMViewerFragment.displayActionTitle(fragment, "Floor level");
		fragment.floorSeekBarLayout.setVisibility(View.VISIBLE);
	}
}
