/*
 * Opens the detail screen of a tapped LnsEntity through EntityDetailOpener, using the fragment's
 * activity and event id, then sets the fragment's static openedFromList flag. Items of other types
 * are ignored.
 */
package com.alsadex.modules.maphdm.viewer;

import android.view.View;
import android.widget.AdapterView;

import com.alsadex.navigation.actions.EntityDetailOpener;
import com.alsadex.models.LnsEntity;

class WaypointItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final MapHDMViewerFragment fragment;

	WaypointItemClickListener(MapHDMViewerFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		Object obj = adapterview.getItemAtPosition(position);
		if (obj instanceof LnsEntity) {
			new EntityDetailOpener(fragment.getActivity(), fragment.getEventId()).open(((LnsEntity) obj).getId());
			MapHDMViewerFragment.openedFromList = true;
		}
	}
}
