package com.alsadex.modules.maphdm.map;

import android.os.AsyncTask;

//AsyncTask that dismisses the map's loading dialog when it is cancelled.
@Deprecated
public class DialogDismissTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Must be assigned before cancel(), since onCancelled dereferences mapView and its
	 * loadingDialog.
	 */
	MapView mapView;
	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
	
	@Override
	protected void onCancelled() {
		// Runs on the UI thread once the task is cancelled.
		mapView.loadingDialog.dismiss();
		super.onCancelled();
	}

}
