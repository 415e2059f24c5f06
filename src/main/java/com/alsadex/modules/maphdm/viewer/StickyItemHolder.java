package com.alsadex.modules.maphdm.viewer;

import android.widget.TextView;

/**
 * Class describing the holder of an item of the map list
 *
 */
class StickyItemHolder {
	
	final LnsStickyAdapter adapter;
	/** Row layout of the map item view */
	StickyRowLayout rowLayout;
	/** Arrow view */
	StickyArrowView arrowView;
	/** Title view */
	TextView titleView;
	
	/**
	 * Only the owning adapter is set here; the three views are assigned after construction.
	 */
	StickyItemHolder(LnsStickyAdapter adapter) {
		this.adapter = adapter;
	}
}
