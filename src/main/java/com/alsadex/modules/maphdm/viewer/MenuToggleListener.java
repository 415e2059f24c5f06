/*
 * Toggles the menu; updateMenuState gets the state from before the flip, so it receives true when
 * an open menu is being closed.
 */
package com.alsadex.modules.maphdm.viewer;

import android.view.View;

class MenuToggleListener implements
		android.view.View.OnClickListener {
	final MapHDMViewerFragment fragment;

	MenuToggleListener(MapHDMViewerFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.updateMenuState(fragment.menuOpen);
		fragment.menuOpen = !fragment.menuOpen;
	}
}
