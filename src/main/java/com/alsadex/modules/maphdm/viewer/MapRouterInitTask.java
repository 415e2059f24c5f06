/*
 * Initializes the routing engine off the main thread. onPreExecute runs on the UI thread and
 * resolves two paths: the cache directory, using external cache with internal cache as fallback,
 * and the map database path through the map view's assets manager. doInBackground passes both
 * paths to Router.Init. onPostExecute then sets the fragment's static routingInitialized flag and
 * dismisses its progress dialog, so that dialog must exist before the task runs.
 */
package com.alsadex.modules.maphdm.viewer;

import android.os.AsyncTask;

import com.alsadex.modules.maphdm.map.MapDataFiles;
import com.hdm_i.dm.android.routing.Router;

import java.io.File;

class MapRouterInitTask extends AsyncTask<Void, Void, Void> {
	final MapHDMViewerFragment fragment;
	String mapDbPath, cacheFilePath;

	MapRouterInitTask(MapHDMViewerFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return initRouter(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onRouterReady(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		File cacheFile = fragment.getActivity().getExternalCacheDir();
		if (cacheFile == null) cacheFile = fragment.getActivity().getCacheDir();
		cacheFilePath = cacheFile.getAbsolutePath();
		mapDbPath = MapDataFiles.getResourceName(fragment.mainActivity, "mapdata.sqlite3");
		mapDbPath = fragment.getMapView().getAssetsManager().getResourcePath(mapDbPath);
	}

	protected Void initRouter(Void... params) {
		Router.Init(mapDbPath, cacheFilePath);
		return null;
	}

	protected void onRouterReady(Void result) {
		super.onPostExecute(result);
		MapHDMViewerFragment.routingInitialized = true;
		fragment.progressDialog.dismiss();
	}
}
