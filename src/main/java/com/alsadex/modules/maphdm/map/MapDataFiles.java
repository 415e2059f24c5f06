package com.alsadex.modules.maphdm.map;

import android.content.Context;

import java.io.File;

/**
 * Where the files of the 3D maps are kept.
 */
public class MapDataFiles {

    /**
     * The folder a map's archive is unpacked into.
     */
    public static File getMapFolder(Context context, String mapId) {
        return new File(context.getFilesDir(), "maphdm/" + mapId);
    }
}
