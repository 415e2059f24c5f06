package com.alsadex.modules.maphdm.viewer;

import android.view.View;

class MapFloorLevelClickListener implements
		View.OnClickListener {
	final MapHDMViewerFragment fragment;

	MapFloorLevelClickListener(MapHDMViewerFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Marks the floor button as active with accentColor. floorSeekBarLayout must already be
		// non-null.
		fragment.tintButton(fragment.floorLevelButton, fragment.accentColor);
		fragment.showActionPanel("Floor level");
		fragment.floorSeekBarLayout.setVisibility(View.VISIBLE);
	}
}
