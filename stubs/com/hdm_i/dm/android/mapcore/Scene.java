// Stand-in for the 3D map engine's scene (com.hdm_i.dm.android.mapcore.Scene): draws nothing; holds
// the map objects read from the map database named by its raw data, and the resource names it was given.
package com.hdm_i.dm.android.mapcore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scene {

    public static final float LEVEL_HEIGHT = 10f;

    public final RawData rawData;
    public final Materials materials;
    public final Font font;
    public final Textures textures;
    private final Map<Long, Feature> features = new LinkedHashMap<Long, Feature>();

    public Scene(AssetsManager assets, RawData rawData, Materials materials, Font font, Textures textures) {
        this.rawData = rawData;
        this.materials = materials;
        this.font = font;
        this.textures = textures;
        String path = assets.getResourcePath(rawData.mapData);
        if (path != null)
            readFeatures(path);
    }

    private void readFeatures(String path) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT geo_id, level, featuretype, featuresubtype, min_x, min_y, max_x, max_y FROM features", null);
        while (c.moveToNext()) {
            Feature f = new Feature(c.getLong(0), c.getInt(1), (short) c.getInt(2), (short) c.getInt(3),
                    c.getFloat(4), c.getFloat(5), c.getFloat(6), c.getFloat(7));
            features.put(f.id, f);
        }
        c.close();
        db.close();
    }

    public Feature getFeature(long id) {
        return features.get(id);
    }

    public List<Feature> getFeatures() {
        return new ArrayList<Feature>(features.values());
    }

    /**
     * @return every object whose footprint holds the point, on any level
     */
    public PointInfo[] traceVerticalRay(float x, float y) {
        List<PointInfo> hits = new ArrayList<PointInfo>();
        for (Feature f : features.values()) {
            if (x >= f.minX && x <= f.maxX && y >= f.minY && y <= f.maxY)
                hits.add(new PointInfo(f.id, f.level));
        }
        return hits.toArray(new PointInfo[hits.size()]);
    }

    public void dispose() {
        features.clear();
    }

    /**
     * A map object: its footprint on its level.
     */
    public static class Feature {
        public final long id;
        public final int level;
        public final short type;
        public final short subtype;
        public final float minX, minY, maxX, maxY;

        Feature(long id, int level, short type, short subtype, float minX, float minY, float maxX, float maxY) {
            this.id = id;
            this.level = level;
            this.type = type;
            this.subtype = subtype;
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
        }

        public MapView.Vec3 getCenter() {
            return new MapView.Vec3((minX + maxX) / 2, (minY + maxY) / 2, level * LEVEL_HEIGHT);
        }
    }

    public static class PointInfo {
        public final long id;
        public final int level;

        PointInfo(long id, int level) {
            this.id = id;
            this.level = level;
        }

        @Override
        public String toString() {
            return "PointInfo{id=" + id + ", level=" + level + "}";
        }
    }

    public static class RawData {
        public final String rawDataPath, mapData, extrude;

        public RawData(String rawDataPath, String mapData, String extrude) {
            this.rawDataPath = rawDataPath;
            this.mapData = mapData;
            this.extrude = extrude;
        }
    }

    public static class Materials {
        public final String materials, typeIcons;

        public Materials(String materials, String typeIcons) {
            this.materials = materials;
            this.typeIcons = typeIcons;
        }
    }

    public static class Font {
        public final String plist, texture;

        public Font(String plist, String texture) {
            this.plist = plist;
            this.texture = texture;
        }
    }

    public static class Textures {
        public final String icons;
        public final String[] textures;

        public Textures(String icons, String[] textures) {
            this.icons = icons;
            this.textures = textures;
        }
    }
}
