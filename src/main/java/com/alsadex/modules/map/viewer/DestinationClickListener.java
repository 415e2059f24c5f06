/*
 * Click handler bound to one SelectableItem, fixed at construction. A tap resets the route,
 * reports that item to the hosting activity as the destination and opens the route panel.
 */
package com.alsadex.modules.map.viewer;

import android.view.View;

import com.alsadex.modules.map.gl.SelectableItem;

class DestinationClickListener implements View.OnClickListener {
    final MapViewerFragment fragment;

    private SelectableItem destination;

    public DestinationClickListener(MapViewerFragment fragment, SelectableItem destination) {
        this.fragment = fragment;
        this.destination = destination;
    }

    @Override
    public void onClick(View view) {
        // The route is reset before the new destination is reported, so any path for the old
        // endpoints is cleared first.
        fragment.resetRoute();
        ((MapViewerCallbacks) fragment.getActivity()).onSelectableItemSelectedAsDestination(destination);
        fragment.showRoutePanel();
    }
}
