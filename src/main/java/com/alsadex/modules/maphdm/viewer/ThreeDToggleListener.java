/*
 * Switches the map between 3D and 2D by passing the inverse of the fragment's is3dMode flag to
 * setMap3DMode.
 */
package com.alsadex.modules.maphdm.viewer;

import android.view.View;

class ThreeDToggleListener implements
		android.view.View.OnClickListener {
	final MapHDMViewerFragment fragment;

	ThreeDToggleListener(MapHDMViewerFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.setMap3DMode(!fragment.is3dMode);
	}
}
