package com.alsadex.modules.map.viewer;

import android.support.v7.app.ActionBarActivity;

import com.alsadex.modules.map.gl.OnMapLoadedListener;

/**
 * Ends the loading state once the map has loaded.
 */
class MapReadyListener implements OnMapLoadedListener {
    final MapViewerFragment fragment;

    MapReadyListener(MapViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapLoaded() {
        // A map that loads after the user has left the screen has no views left to update.
        if (!fragment.isAdded())
            return;
        fragment.setLoading(false);
        fragment.refreshViews();
        // The progress indicator and redraw are posted with runOnUiThread; the catch also covers a
        // failed cast to ActionBarActivity.
        fragment.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    ((ActionBarActivity) fragment.getActivity()).setSupportProgressBarIndeterminateVisibility(false);
                    fragment.mapView.invalidate();
                } catch (Exception e) {
                    // the activity may no longer be available
                }
            }
        });
    }
}
