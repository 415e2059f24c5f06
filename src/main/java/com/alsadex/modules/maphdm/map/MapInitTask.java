/*
 * Prepares the map's scene folder off the UI thread, then finishes setup on the UI thread once
 * that is done. The background step first clears the folder if an update is pending. The follow-up
 * sets up the database helper and fixes the map's active time. It then installs a load delegate
 * that dismisses the loading dialog and fires the ready callback, starts the data task, and
 * installs a visibility filter built from the current config. Cancelling the task dismisses the
 * loading dialog instead.
 */
package com.alsadex.modules.maphdm.map;

import android.os.AsyncTask;

import com.alsadex.modules.maphdm.utils.MapFileManager;
import com.alsadex.modules.maphdm.common.MapLog;
import com.alsadex.modules.maphdm.map.database.FeatureRepository;
import com.hdm_i.dm.android.mapcore.AssetsManager;
import com.hdm_i.dm.android.mapcore.MapView.LoadDelegate;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

//AsyncTask to handle MapView initialization

public class MapInitTask extends AsyncTask<Void, Integer, Void> {
	final MapView mapView;

	public MapInitTask(MapView mapView) {
		super();
		this.mapView = mapView;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return this.prepareMapData(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		this.applyMapSettings(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Void prepareMapData(Void... params) {
		if (MapFileManager.isUpdatePending()) {
			// The folder is cleared before the pending flag is reset, so if clearing throws, the
			// flag is left set for the next run.
			MapFileManager.clearSceneFolder(this.mapView.sceneFolder);
			MapFileManager.clearUpdatePending();
		}
		MapFileManager.prepareSceneFolder(this.mapView.sceneFolder);

		return null;
	}

	protected void applyMapSettings(Void result) {
		super.onPostExecute(result);

		mapView.initDatabaseHelper();

		try {
			// mapActiveTime holds UTC seconds parsed from a fixed reference time; if parsing
			// fails, the current time is used instead.
			mapView.mapActiveTime = FeatureRepository.utcTimeFromString("2015-03-12T00:00:00", "America/Chicago");
		} catch (ParseException e) {
			MapLog.error("demo::MapView", "Error: " + e);
			mapView.mapActiveTime = FeatureRepository.getCurrentUtcTime();
		}

		Date d = FeatureRepository.utcDateFromTime(mapView.mapActiveTime);
		DateFormat utcSdf = FeatureRepository.getDateFormatter("UTC");
		DateFormat localSdf = FeatureRepository.getDateFormatter("America/Chicago");
		String utcString = utcSdf.format(d);
		String localString = localSdf.format(d);
		MapLog.debug("demo::MapView", "MAP ACTIVE TIME: " + mapView.mapActiveTime+" UTC: " + utcString + " LOCAL: " + localString);

		mapView.setLoadDelegate(new LoadDelegate() {

			@Override
			public void onStartLoad() {
				MapLog.debug("demo::MapView", "Map view started to loading data.");
			}

			@Override
			public void onFinishLoad() {
				MapLog.debug("demo::MapView", "Map view finished loading data.");
				mapView.loadingDialog.dismiss();
				// The ready callback is optional; the loading dialog is dismissed either way.
				if (mapView.readyDelegate != null)
					mapView.readyDelegate.onComplete();
			}

		});

		mapView.assetsManager = new AssetsManager(mapView.context);
		mapView.dataInitTask = new DataInitTask(mapView);
		mapView.dataInitTask.execute();

		mapView.setBackgroundColor(0xfff4f3f0);

		// The filter reads mapView.visibilityConfig in its constructor, so the config must be set
		// before this line; a null config gives the filter's fixed defaults.
		mapView.visibilityDelegate = new VisibilityFilter(mapView);
		mapView.setVisibilityDelegate(mapView.visibilityDelegate);
	}

	@Override
	protected void onCancelled() {
		mapView.loadingDialog.dismiss();
		super.onCancelled();
	}
}
