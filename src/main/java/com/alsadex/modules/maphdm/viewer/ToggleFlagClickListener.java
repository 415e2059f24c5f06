/*
 * Applies the menu state for the current menuOpen value, then flips menuOpen.
 */
package com.alsadex.modules.maphdm.viewer;

import android.view.View;

class ToggleFlagClickListener implements View.OnClickListener {
	
	final TestMapHDMViewerFragment fragment;
	
	ToggleFlagClickListener(TestMapHDMViewerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// applyMenuState receives the value from before the flip; swapping these two lines would
		// pass the new value instead.
		TestMapHDMViewerFragment.applyMenuState(fragment, fragment.menuOpen);
		fragment.menuOpen = !fragment.menuOpen;
	}
}
