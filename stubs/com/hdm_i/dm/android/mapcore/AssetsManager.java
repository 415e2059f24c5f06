// Stand-in for the 3D map engine's resource table (com.hdm_i.dm.android.mapcore.AssetsManager):
// keeps which file each resource name was uploaded from.
package com.hdm_i.dm.android.mapcore;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AssetsManager {

    private final Map<String, String> paths = new HashMap<String, String>();

    public AssetsManager(Context context) {
    }

    /**
     * A later upload under the same name replaces the earlier one.
     */
    public synchronized void uploadResource(String resourceName, String filePath) {
        paths.put(resourceName, filePath);
    }

    /**
     * @return the file uploaded under the name, or null
     */
    public synchronized String getResourcePath(String resourceName) {
        return paths.get(resourceName);
    }
}
