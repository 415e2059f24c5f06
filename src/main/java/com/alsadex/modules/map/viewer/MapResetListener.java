/*
 * Click handler that resets the map view with true as its first flag and false for the other two.
 */
package com.alsadex.modules.map.viewer;

import android.view.View;

class MapResetListener implements View.OnClickListener {
    final MapViewerFragment fragment;

    MapResetListener(MapViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.mapView.resetView(true, false, false);
    }
}
