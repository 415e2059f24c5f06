/*
 * Opens the detail screen for an LnsEntity tapped in the fragment's list, using the fragment's
 * event id, then sets a static flag on the fragment class saying the detail was opened from the
 * list.
 */
package com.alsadex.modules.maphdm.viewer;

import android.view.View;
import android.widget.AdapterView;

import com.alsadex.navigation.actions.EntityDetailOpener;
import com.alsadex.models.LnsEntity;

class EntityItemClickListener implements AdapterView.OnItemClickListener {
	
	final TestMapHDMViewerFragment fragment;
	
	EntityItemClickListener(TestMapHDMViewerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows that are not LnsEntity instances are ignored, so nothing opens and the flag is left
		// unchanged.
		if (item instanceof LnsEntity) {
			new EntityDetailOpener(fragment.getActivity(), fragment.getEventId()).open(((LnsEntity) item).getId());
			TestMapHDMViewerFragment.openedFromList = true;
		}
	}
}
