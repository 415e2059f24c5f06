package com.alsadex.modules.maphdm.map;

import android.content.Context;
import android.os.Environment;

import com.alsadex.modules.maphdm.common.MapConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where the files of the shown map are: the map archive is unpacked into the map's folder.
 */
public final class MapDataFiles {

    /** The shown map. */
    public static String mapId;

    /** Shared storage; its folder hdmmap may hold resources for every map. */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    private MapDataFiles() {
    }

    public static File getMapFolder(Context context, String mapId) {
        return new File(context.getFilesDir(), MapConstants.basePath + mapId);
    }

    /**
     * @return the folder of the shown map's unpacked archive
     */
    public static String getCacheFolder(Context context) {
        return getMapFolder(context, mapId).getPath();
    }

    public static String getFilePath(Context context, String fileName) {
        return new File(getCacheFolder(context), fileName).getPath();
    }

    /**
     * @return the name the engine knows a file of the shown map by
     */
    public static String getResourceName(Context context, String fileName) {
        return mapId + "/" + fileName;
    }

    /**
     * @return the folder of the app's assets whose files every map may use
     */
    public static String getAssetsFolder(Context context) {
        return "hdmmap";
    }

    /**
     * @return the folder the shown map's database is installed into
     */
    public static String getDirectoryPath(Context context) {
        File databases = context.getDatabasePath(mapId).getParentFile();
        return new File(databases, MapConstants.basePath + mapId).getPath();
    }

    public static File getConfigPlist(Context context) {
        return new File(getCacheFolder(context), "config.plist");
    }

    public static InputStream openVisibilityConfig(Context context) throws IOException {
        return new FileInputStream(getFilePath(context, "map_visibility.json"));
    }
}
