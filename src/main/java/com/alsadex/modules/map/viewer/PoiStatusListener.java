/*
 * Flip listener bound to one POI. Each click uses the new flipped state to enable or disable that
 * POI on the map and to report the change to the activity. Flip start and flip end are ignored.
 */
package com.alsadex.modules.map.viewer;

import com.alsadex.libs.flipimageview.OnFlipListener;
import com.alsadex.models.Poi;

class PoiStatusListener implements OnFlipListener {
    final MapViewerFragment fragment;

    private Poi poi;

    public PoiStatusListener(MapViewerFragment fragment, Poi poi) {
        this.fragment = fragment;
        this.poi = poi;
    }

    @Override
    public void onFlipStart() {
    }

    @Override
    public void onClick(boolean flipped) {
        // The map is updated before the activity hears of the change, and both receive the same
        // flipped value.
        fragment.mapView.setPoiEnabled(poi, flipped);
        ((MapViewerCallbacks) fragment.getActivity()).onPOIStatusChanged(poi.getId(), flipped);
    }

    @Override
    public void onFlipEnd() {

    }
}
