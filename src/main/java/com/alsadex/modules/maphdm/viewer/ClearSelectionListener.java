/*
 * Click handler that clears the fragment's route-picking flags, then hides the action panel and
 * removes the drawn route lines and object highlights.
 */
package com.alsadex.modules.maphdm.viewer;

import android.view.View;

class ClearSelectionListener implements
		View.OnClickListener {
	final MapHDMViewerFragment fragment;

	ClearSelectionListener(MapHDMViewerFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.waitingForEndPoint = false;
		fragment.endSelectionRequested = false;
		fragment.hideActionPanel();
		fragment.clearRouteLines();
		fragment.clearHighlights();
	}
}
