package com.alsadex.modules.maphdm.viewer;

import android.widget.TextView;

/**
 * Class describing the holder of an item of the map list
 *
 */
class MapItemHolder {
	
	final MapItemAdapter adapter;
	/** Row layout of the map item view */
	MapRowLayout rowLayout;
	/** Arrow view */
	MapArrowView arrowView;
	/** Title view */
	TextView titleView;
	
	/**
	 * Only the owning adapter is set here; the three views are assigned after construction.
	 */
	MapItemHolder(MapItemAdapter adapter) {
		this.adapter = adapter;
	}
}
