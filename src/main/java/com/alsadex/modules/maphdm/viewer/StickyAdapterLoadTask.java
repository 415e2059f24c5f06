package com.alsadex.modules.maphdm.viewer;

import android.os.AsyncTask;

/**
 * AsyncTask for building the LNS entity list adapter asynchronously.
 */
class StickyAdapterLoadTask extends AsyncTask<String, Void, Void> {
	
	final TestMapHDMViewerFragment fragment;
	String query;
	String title;
	
	StickyAdapterLoadTask(TestMapHDMViewerFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		// Only the first argument is read and is used as the object id; executing with no arguments
		// throws.
		query = params[0];
		fragment.adapter= new LnsStickyAdapter(fragment, TestMapHDMViewerFragment.activity, query);
		// The title is looked up only when entities were found; otherwise it stays null.
		if (fragment.adapter.getCount() > 0)
			title = TestMapHDMViewerFragment.fetchEntityLabel(fragment, query);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		fragment.waypointList.setAdapter(fragment.adapter);
		if (fragment.waypointList.getAdapter().getCount() != 0) {
			// A pending selection takes precedence over the title and entity list.
			if (fragment.pickingStart)
				fragment.showWaypointSelect();
			else {
				TestMapHDMViewerFragment.displayActionTitle(fragment, title);
				fragment.showWaypointList();
			}
		}
	}
}
