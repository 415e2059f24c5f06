/*
 * Callback that receives the GeoObject of a tapped bubble view.
 */
package com.alsadex.modules.maphdm.views;

import com.alsadex.modules.maphdm.map.database.model.GeoObject;

public interface BubbleClickListener {

	public void onBubbleClick(GeoObject geoObject);
}
