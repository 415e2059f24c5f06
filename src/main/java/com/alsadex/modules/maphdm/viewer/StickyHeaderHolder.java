/*
 * Keeps the header TextView in the header view's tag so LnsStickyAdapter can reuse it.
 */
package com.alsadex.modules.maphdm.viewer;

import android.widget.TextView;

class StickyHeaderHolder {
	final LnsStickyAdapter adapter;
	TextView title;
	
	StickyHeaderHolder(LnsStickyAdapter adapter) {
		this.adapter = adapter;
	}
}
