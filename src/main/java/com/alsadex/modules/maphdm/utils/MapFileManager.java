package com.alsadex.modules.maphdm.utils;

import java.io.File;

/**
 * Keeps the engine's scene folder: a scene left by an earlier run is wiped once, on the first map
 * opened in the process, as the map it was made from may have been updated since.
 */
public final class MapFileManager {

    private static volatile boolean updatePending = true;

    private MapFileManager() {
    }

    public static boolean isUpdatePending() {
        return updatePending;
    }

    public static void clearUpdatePending() {
        updatePending = false;
    }

    public static void clearSceneFolder(String folder) {
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File file : files)
                file.delete();
        }
    }

    public static void prepareSceneFolder(String folder) {
        new File(folder).mkdirs();
    }
}
