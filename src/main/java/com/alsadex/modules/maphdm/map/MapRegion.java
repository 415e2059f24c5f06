/*
 * Stores a region's bounds and level and computes its center once, at construction, as the
 * midpoint on each axis; x from 0 to 10 gives a center x of 5.
 */
package com.alsadex.modules.maphdm.map;

import com.hdm_i.dm.android.mapcore.MapView.Vec2;

public class MapRegion {
	private double minY;
	private double maxY;
	private double minX;
	private int level;
	private Vec2 center;

	public MapRegion(double minY, double maxY, double minX, double maxX, int level) {
		this.minY = minY;
		this.maxY = maxY;
		this.minX = minX;
		this.maxY = maxY;
		this.level = level;

		this.center = new Vec2((float) (minX + maxX) / 2, (float) (minY + maxY) / 2);
	}

	public Vec2 getCenter() {
		return center;
	}

}
