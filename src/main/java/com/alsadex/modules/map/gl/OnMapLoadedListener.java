/*
 * A callback with a single method, onMapLoaded, which takes no data and returns nothing.
 */
package com.alsadex.modules.map.gl;

public interface OnMapLoadedListener {

    void onMapLoaded();
}
