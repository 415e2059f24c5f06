/*
 * Gson-mapped per-type entry. Type indexes the filter's 512-slot tables, and a null bound triggers
 * the filter's fallback.
 */
package com.alsadex.modules.maphdm.map;

import com.google.gson.annotations.SerializedName;

class TypeFilter {
	@SerializedName("type")
	int type;

	@SerializedName("type_min")
	Float typeMin;

	@SerializedName("type_max")
	Float typeMax;

	@SerializedName("subtypes")
	SubtypeFilter[] subtypes;
}
