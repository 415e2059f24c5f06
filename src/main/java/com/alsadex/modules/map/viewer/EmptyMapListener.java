/*
 * Map-update listener whose onMapUpdated body is empty, so updates cause no action.
 */
package com.alsadex.modules.map.viewer;

import com.alsadex.modules.map.gl.OnMapUpdateListener;

class EmptyMapListener implements OnMapUpdateListener {
    final MapViewerFragment fragment;

    EmptyMapListener(MapViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapUpdated() {
    }
}
