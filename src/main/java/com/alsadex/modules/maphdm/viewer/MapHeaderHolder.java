package com.alsadex.modules.maphdm.viewer;

import android.widget.TextView;

/**
 * Class describing the holder of a header of the map list
 *
 */
class MapHeaderHolder {
	
	final MapItemAdapter adapter;
	/** Title view */
	TextView title;
	
	/**
	 * Only the owning adapter is set here; the title view is assigned after construction.
	 */
	MapHeaderHolder(MapItemAdapter adapter) {
		this.adapter = adapter;
	}
}
