package com.alsadex.modules.maphdm.common;

public final class MapConstants {

    /** The folder, under the app's files, that holds one folder per map. */
    public static String basePath = "maphdm/";

    private MapConstants() {
    }
}
