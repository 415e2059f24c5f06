/*
 * Loads raw map data in the background, then builds the scene on the main thread. doInBackground
 * hands packaged assets, cached files and the files in the data root's hdmmap folder to the map's
 * assets manager, in that order. onPostExecute then releases the old object mapping, sets up the
 * projection, and creates and installs the scene, unless the map was disposed in the meantime.
 * Cancelling dismisses the map's loading dialog.
 */
package com.alsadex.modules.maphdm.map;

import android.os.AsyncTask;

import com.alsadex.modules.maphdm.common.MapLog;

public class DataInitTask
        extends AsyncTask<Void, Void, Void>
{
    final MapView mapView;

    public DataInitTask(MapView view)
    {
        mapView = view;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        MapLog.logTagged("demo::MapView", "Uploading raw data...");

        mapView.uploadAssets();
        mapView.uploadCacheFiles(MapDataFiles.getCacheFolder(mapView.context));

        mapView.uploadAssetFiles(MapDataFiles.rootPath + "/hdmmap");

        MapLog.logTagged("demo::MapView", "Raw data uploaded.");
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);

        // MapView.dispose sets this flag; checking it stops a task that finishes late from
        // building a scene on a torn-down map.
        if (!mapView.disposed) {

            MapLog.logTagged("demo::MapView", "Creating mapping...");
            mapView.disposeObjectMapping();
            MapLog.logTagged("demo::MapView", "Mapping created.");
            MapLog.logTagged("demo::MapView", "Initing ProjectionDefinition...");
            mapView.initProjectionDefinition();
            MapLog.logTagged("demo::MapView", "ProjectionDefinition inited.");
            MapLog.logTagged("demo::MapView", "Creating scene...");
            mapView.scene = mapView.createScene();
            mapView.setScene(mapView.scene);
            MapLog.logTagged("demo::MapView", "Scene created.");
        }
    }


    @Override
    protected void onCancelled()
    {
        mapView.loadingDialog.dismiss();
        super.onCancelled();
    }
}
