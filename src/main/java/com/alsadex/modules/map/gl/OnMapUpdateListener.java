package com.alsadex.modules.map.gl;

/**
 * Told each time what the map shows has changed.
 */
public interface OnMapUpdateListener {

    void onMapUpdated();
}
