/*
 * Click handler that removes the current route. It clears the drawn path, sets hasRoute to false
 * and resets the route views. It then passes null to the hosting activity as both start and
 * destination.
 */
package com.alsadex.modules.map.viewer;

import android.view.View;

class ClearRouteListener implements View.OnClickListener {
    final MapViewerFragment fragment;

    ClearRouteListener(MapViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The hosting activity must implement MapViewerCallbacks, because the later casts throw
        // otherwise.
        fragment.mapView.clearPathFinding();
        fragment.hasRoute = false;
        fragment.resetRoute();
        ((MapViewerCallbacks) fragment.getActivity()).onSelectableItemSelectedAsStart(null);
        ((MapViewerCallbacks) fragment.getActivity()).onSelectableItemSelectedAsDestination(null);
    }
}
