package com.alsadex.modules.maphdm.viewer;

import android.view.View;

class FloorLevelClickListener implements View.OnClickListener {
	
	final TestMapHDMViewerFragment fragment;
	
	FloorLevelClickListener(TestMapHDMViewerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// Shows the stored floor level, then gives it a fixed title and reveals its view.
		fragment.showFloorLevel(fragment.floorMap, fragment.floorLevel);
		fragment.setFloorTitle("Floor level");
		fragment.floorLevelView.setVisibility(View.VISIBLE);
	}
}
