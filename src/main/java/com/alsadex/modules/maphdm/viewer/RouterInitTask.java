/*
 * Initializes the routing library off the UI thread. onPreExecute runs on the UI thread and
 * resolves a cache folder and the map data path. doInBackground passes both paths to Router.Init.
 * onPostExecute then sets the fragment class's static routingReady flag and dismisses the
 * fragment's progress dialog.
 */
package com.alsadex.modules.maphdm.viewer;

import android.os.AsyncTask;

import com.alsadex.modules.maphdm.map.MapDataFiles;
import com.hdm_i.dm.android.routing.Router;

import java.io.File;

/**
 * AsyncTask to initialize the Router in background
 *
 */
class RouterInitTask extends AsyncTask<Void, Void, Void>{
	final TestMapHDMViewerFragment fragment;
	String cachePath;
	String dataPath;
	RouterInitTask(TestMapHDMViewerFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	protected void	onPreExecute() {
		super.onPreExecute();
		
		File cacheFolder = fragment.getActivity().getExternalCacheDir();
		// getExternalCacheDir returns null when shared storage is unavailable, so the internal
		// cache folder is used instead.
		if (cacheFolder == null)
			cacheFolder = fragment.getActivity().getCacheDir();
		cachePath = cacheFolder.getAbsolutePath();
		String pathProperty = MapDataFiles.getResourceName(fragment.mainActivity, "mapdata.sqlite3");
		dataPath = fragment.getMapView().getAssetsManager().getResourcePath(pathProperty);
	}		
			
	@Override
	protected Void doInBackground(Void... params) {
		Router.Init(
				dataPath,
				cachePath);
		
		return null;
	}
	
	/**
	 * Method called at the end of the AsyncTask's doInBackground method
	 */
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		TestMapHDMViewerFragment.routingReady = true;
		
		fragment.progressDialog.dismiss();
	}
}
