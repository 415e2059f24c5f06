package com.alsadex.modules.maphdm.map.database.model;

/**
 * An object of the map: a stand, a room or a sign on one level.
 */
public class GeoObject {
    public final long geoId;
    public final String title;
    public final int level;

    public GeoObject(long geoId, String title, int level) {
        this.geoId = geoId;
        this.title = title;
        this.level = level;
    }
}
