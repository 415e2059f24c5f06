package com.alsadex.modules.maphdm.viewer;

import android.os.AsyncTask;

/**
 * AsyncTask for building the LNS entity list adapter asynchronously.
 */
class MapAdapterLoadTask extends AsyncTask<String, Void, Void> {
	
	final MapHDMViewerFragment fragment;
	String query;
	String title;
	
	MapAdapterLoadTask(MapHDMViewerFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		// Only the first argument is read; executing with no arguments throws.
		query = params[0];
		fragment.adapter = new MapItemAdapter(fragment, MapHDMViewerFragment.hostActivity, query);
		// The title is looked up only when the query matched something; otherwise it stays null.
		if (fragment.adapter.getCount() > 0)
			title = fragment.getEntityDescription(query);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		fragment.waypointListView.setAdapter(fragment.adapter);
		if (fragment.waypointListView.getAdapter().getCount() != 0) {
			// A pending selection takes precedence over the title and entity list.
			if (fragment.endSelectionRequested)
				fragment.showWaypointText();
			else {
				fragment.showActionPanel(title);
				fragment.showWaypointList();
			}
		}
	}
}
