package com.alsadex.modules.maphdm.viewer;

import android.os.AsyncTask;

import com.alsadex.modules.maphdm.map.MapDataFiles;
import com.hdm_i.dm.android.routing.Router;

import java.io.File;

class RouterInitTask2 extends AsyncTask<Void, Void, Void> {
	final MapHDMViewerFragment fragment;
	String mapDbPath, cacheFilePath;

	RouterInitTask2(MapHDMViewerFragment mapviewerfragment) {
		super();
		fragment = mapviewerfragment;
	}

	@Override
	protected Void doInBackground(Void... avoid) {
		return initRouter(avoid);
	}

	@Override
	protected void onPostExecute(Void avoid) {
		onRouterReady(avoid);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before the background step. Uses the internal cache when no
		// external cache dir is available.
		File cacheFile = fragment.getActivity().getExternalCacheDir();
		if (cacheFile == null) cacheFile = fragment.getActivity().getCacheDir();
		cacheFilePath = cacheFile.getAbsolutePath();
		mapDbPath = MapDataFiles.getResourceName(fragment.mainActivity, "mapdata.sqlite3");
		mapDbPath = fragment.getMapView().getAssetsManager().getResourcePath(mapDbPath);
	}

	protected Void initRouter(Void... avoid) {
		// Runs off the UI thread with the paths resolved in onPreExecute.
		Router.Init(mapDbPath, cacheFilePath);
		return null;
	}

	/**
	 * Marks routing ready for every instance. progressDialog must be non-null here.
	 */
	protected void onRouterReady(Void avoid) {
		super.onPostExecute(avoid);
		MapHDMViewerFragment.routingInitialized = true;
		fragment.progressDialog.dismiss();
	}
}
