// Stand-in for the 3D map engine's projection (com.hdm_i.dm.android.geo.Projection): converts
// between the map's projected metres and WGS84 longitude/latitude; hands on to proj4j.
package com.hdm_i.dm.android.geo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class Projection {

    private static final String WGS84 = "+proj=longlat +datum=WGS84 +no_defs";

    private CoordinateTransform toWgs84;
    private CoordinateTransform fromWgs84;

    public Projection(String definition) {
        CRSFactory factory = new CRSFactory();
        CoordinateReferenceSystem map = factory.createFromParameters("map", definition);
        CoordinateReferenceSystem wgs84 = factory.createFromParameters("WGS84", WGS84);
        CoordinateTransformFactory transforms = new CoordinateTransformFactory();
        toWgs84 = transforms.createTransform(map, wgs84);
        fromWgs84 = transforms.createTransform(wgs84, map);
    }

    /**
     * Uses the projection the map database names, else the given definition.
     */
    public Projection(String definition, String mapDataPath) {
        this(definitionOf(mapDataPath, definition));
    }

    private static String definitionOf(String mapDataPath, String fallback) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mapDataPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT value FROM map_info WHERE key = ?", new String[]{"projection"});
        String definition = c.moveToFirst() ? c.getString(0) : fallback;
        c.close();
        db.close();
        return definition;
    }

    /**
     * @param xy easting and northing, replaced by longitude and latitude
     */
    public void transformToWGS84(double[] xy) {
        transform(toWgs84, xy);
    }

    /**
     * @param xy longitude and latitude, replaced by easting and northing
     */
    public void transformFromWGS84(double[] xy) {
        transform(fromWgs84, xy);
    }

    private static void transform(CoordinateTransform transform, double[] xy) {
        ProjCoordinate out = transform.transform(new ProjCoordinate(xy[0], xy[1]), new ProjCoordinate());
        xy[0] = out.x;
        xy[1] = out.y;
    }

    public void dispose() {
        toWgs84 = null;
        fromWgs84 = null;
    }
}
