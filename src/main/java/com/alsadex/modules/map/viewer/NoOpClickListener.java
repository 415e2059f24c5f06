/*
 * Click listener with an empty onClick, so a tap on its view causes no action.
 */
package com.alsadex.modules.map.viewer;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final MapViewerFragment fragment;

    NoOpClickListener(MapViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {}
}
