/*
 * Click handler that resets the map view with all flags false. It then shows the route panel when
 * it is hidden, or hides it with a value of 500 when it is shown.
 */
package com.alsadex.modules.map.viewer;

import android.view.View;

class PanelToggleListener implements View.OnClickListener {
    final MapViewerFragment fragment;

    PanelToggleListener(MapViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.mapView.resetView(false, false, false);
        if (fragment.routePanelShown) {
            fragment.hideRoutePanel(500);
        } else {
            fragment.showRoutePanel();
        }
    }
}
