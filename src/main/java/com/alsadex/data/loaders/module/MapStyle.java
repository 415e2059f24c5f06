package com.alsadex.data.loaders.module;

import com.alsadex.data.manager.impl.DataManager;

/**
 * Gives a map screen its look.
 */
public class MapStyle extends DataManager {
}
