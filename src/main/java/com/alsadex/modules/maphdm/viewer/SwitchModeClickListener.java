/*
 * Lets a button switch the fragment's map 3D mode through setMap3DMode; the fragment's threeDMode
 * field must hold the current mode.
 */
package com.alsadex.modules.maphdm.viewer;

import android.view.View;

class SwitchModeClickListener implements View.OnClickListener {
	
	final TestMapHDMViewerFragment fragment;
	
	SwitchModeClickListener(TestMapHDMViewerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// Each tap inverts the current threeDMode value.
		fragment.setMap3DMode(!fragment.threeDMode);
	}
}
