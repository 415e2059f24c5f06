/*
 * Handles a booth picked as the route start. It resets the route, reports the booth to the
 * activity, shows its name and sets it as the map start.
 */
package com.alsadex.modules.map.viewer;

import com.alsadex.models.GEBooth;
import com.alsadex.modules.map.dialog.OnBoothSelectedListener;

class StartBoothListener implements OnBoothSelectedListener {
    final MapViewerFragment fragment;

    StartBoothListener(MapViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBoothSelected(GEBooth booth) {
        fragment.resetRoute();
        ((MapViewerCallbacks) fragment.getActivity()).onSelectableItemSelectedAsStart(booth);
        // booth must not be null, because its name is read here.
        fragment.startText.setText(booth.getBoothName());

        fragment.mapView.setStart(booth);
    }
}
