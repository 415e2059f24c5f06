/*
 * Click handler that toggles route mode according to the fragment's state. NONE turns it on.
 * ACTIVATED turns it off and clears route mode on the map view. A null state does nothing.
 */
package com.alsadex.modules.map.viewer;

import android.view.View;

class RouteModeClickListener implements View.OnClickListener {
    final MapViewerFragment fragment;

    RouteModeClickListener(MapViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.routeModeState == ActivationState.NONE) {
            fragment.activateRouteMode();
        } else if (fragment.routeModeState == ActivationState.ACTIVATED) {
            fragment.deactivateRouteMode();
            fragment.mapView.clearRouteMode();
        }
    }
}
