/*
 * Clears both the start and end picking flags, hides the action panel, and removes route lines and
 * highlights from the fragment.
 */
package com.alsadex.modules.maphdm.viewer;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
	
	final TestMapHDMViewerFragment fragment;
	
	ResetClickListener(TestMapHDMViewerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.pickingEnd = false;
		fragment.pickingStart = false;
		fragment.hideActionPanel();
		fragment.clearRouteLines();
		fragment.clearHighlights();
	}
}
