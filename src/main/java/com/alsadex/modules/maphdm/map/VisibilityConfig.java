/*
 * Gson-mapped visibility settings. The constructor sets defaults running from zero to infinity,
 * and the map view field is transient, so serialization skips it.
 */
package com.alsadex.modules.maphdm.map;

import com.google.gson.annotations.SerializedName;

public class VisibilityConfig {
	@SerializedName("default_min")
	Float defaultMin;

	@SerializedName("default_max")
	Float defaultMax;

	@SerializedName("types")
	TypeFilter[] types;

	final transient MapView mapView;

	protected VisibilityConfig(MapView mapView) {
		this.mapView = mapView;

		defaultMin = 0f;
		defaultMax = Float.POSITIVE_INFINITY;
	}
}
