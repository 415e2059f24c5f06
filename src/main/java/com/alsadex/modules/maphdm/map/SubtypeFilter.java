/*
 * Gson-mapped subtype entry; its boxed bounds stay null when the JSON leaves them out.
 */
package com.alsadex.modules.maphdm.map;

import com.google.gson.annotations.SerializedName;

class SubtypeFilter {
	@SerializedName("subtype")
	int subtype;

	@SerializedName("subtype_min")
	Float subtypeMin;

	@SerializedName("subtype_max")
	Float subtypeMax;
}
