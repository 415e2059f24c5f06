package com.alsadex.modules.maphdm.map.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsadex.modules.maphdm.map.MapRegion;

/**
 * Reads the extent and the levels of the map's objects.
 */
public class FeatureDao {

    private final SQLiteDatabase database;

    public FeatureDao(SQLiteDatabase database, Context context) {
        this.database = database;
    }

    /**
     * @return the ground floor region that holds every object
     */
    public MapRegion getMapRegion() {
        Cursor c = database.rawQuery("SELECT MIN(min_x), MAX(max_x), MIN(min_y), MAX(max_y) FROM features", null);
        try {
            c.moveToFirst();
            return new MapRegion(c.getDouble(2), c.getDouble(3), c.getDouble(0), c.getDouble(1), 0);
        } finally {
            c.close();
        }
    }

    /**
     * @return the number of levels above the ground floor (level 0)
     */
    public int getLevelCount() {
        Cursor c = database.rawQuery("SELECT MAX(level) FROM features", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
