/*
 * Click handler bound to one SelectableItem, fixed at construction. A tap resets the route,
 * reports that item to the hosting activity as the start and opens the route panel.
 */
package com.alsadex.modules.map.viewer;

import android.view.View;

import com.alsadex.modules.map.gl.SelectableItem;

class StartClickListener implements View.OnClickListener {
    final MapViewerFragment fragment;

    private SelectableItem start;

    public StartClickListener(MapViewerFragment fragment, SelectableItem start) {
        this.fragment = fragment;
        this.start = start;
    }

    @Override
    public void onClick(View view) {
        // The route is reset before the new start is reported, so any path for the old endpoints
        // is cleared first.
        fragment.resetRoute();
        ((MapViewerCallbacks) fragment.getActivity()).onSelectableItemSelectedAsStart(start);
        fragment.showRoutePanel();
    }
}
