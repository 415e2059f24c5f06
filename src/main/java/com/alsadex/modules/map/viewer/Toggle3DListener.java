/*
 * Click handler that switches the map between 3D and 2D. It then updates the button and writes the
 * resulting mode into the activity's intent as the key_3d_current extra.
 */
package com.alsadex.modules.map.viewer;

import android.view.View;

class Toggle3DListener implements View.OnClickListener {
    final MapViewerFragment fragment;

    Toggle3DListener(MapViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.mapView.isMode3D()) {
            fragment.mapView.setMode3D(false);
        } else {
            fragment.mapView.setMode3D(true);
        }
        // The mode is read back from the map view after the switch, so the button and the extra
        // both show the state the view actually holds.
        fragment.update3DButton(fragment.mapView.isMode3D());
        fragment.getActivity().getIntent().putExtra("key_3d_current", fragment.mapView.isMode3D());
    }
}
