/*
 * Keeps a header row's TextView on the recycled view's tag so the view is not set up again.
 */
package com.alsadex.modules.map.viewer;

import android.widget.TextView;

class HeaderViewHolder {
    final RouteListAdapter adapter;

    HeaderViewHolder(RouteListAdapter adapter) {
        this.adapter = adapter;
    }

    TextView titleView;
}
