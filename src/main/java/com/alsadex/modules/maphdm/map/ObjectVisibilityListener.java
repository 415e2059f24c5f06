/*
 * Receives arrays of object ids, geo ids and positions once visibility is resolved.
 */
package com.alsadex.modules.maphdm.map;

import com.hdm_i.dm.android.mapcore.MapView.Vec3;

public interface ObjectVisibilityListener {
	public void onVisibilityResolved(long[] idList,long[] geoIdList,Vec3[] positionList);
}
