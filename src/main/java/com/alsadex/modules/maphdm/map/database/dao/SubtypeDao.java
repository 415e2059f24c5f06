package com.alsadex.modules.maphdm.map.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alsadex.modules.maphdm.map.database.model.GeoObject;

/**
 * Finds the map's objects by id.
 */
public class SubtypeDao {

    private final SQLiteDatabase database;

    public SubtypeDao(SQLiteDatabase database, Context context) {
        this.database = database;
    }

    /**
     * @return the object, or null when the map has none with that id
     */
    public GeoObject getGeoObject(long geoId) {
        Cursor c = database.rawQuery("SELECT geo_id, title, level FROM features WHERE geo_id = ?",
                new String[]{String.valueOf(geoId)});
        try {
            return c.moveToFirst() ? new GeoObject(c.getLong(0), c.getString(1), c.getInt(2)) : null;
        } finally {
            c.close();
        }
    }

    /**
     * @return the ids, among the given ones, of objects of the map
     */
    public long[] findGeoIds(long[] visibleIds) {
        String[] args = new String[visibleIds.length];
        String[] marks = new String[visibleIds.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(visibleIds[i]);
            marks[i] = "?";
        }
        Cursor c = database.rawQuery("SELECT geo_id FROM features WHERE geo_id IN (" + TextUtils.join(",", marks) + ")", args);
        long[] found = new long[c.getCount()];
        while (c.moveToNext())
            found[c.getPosition()] = c.getLong(0);
        c.close();
        return found;
    }
}
