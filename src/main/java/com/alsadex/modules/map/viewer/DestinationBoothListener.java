/*
 * Handles a booth picked as the route destination. It resets the route, reports the booth to the
 * activity, shows its name and marks it on the map.
 */
package com.alsadex.modules.map.viewer;

import com.alsadex.models.GEBooth;
import com.alsadex.modules.map.dialog.OnBoothSelectedListener;

class DestinationBoothListener implements OnBoothSelectedListener {
    final MapViewerFragment fragment;

    DestinationBoothListener(MapViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBoothSelected(GEBooth booth) {
        fragment.resetRoute();
        ((MapViewerCallbacks) fragment.getActivity()).onSelectableItemSelectedAsDestination(booth);
        // booth must not be null, because its name is read here.
        fragment.destinationText.setText(booth.getBoothName());

        fragment.mapView.setDestination(booth);
    }
}
