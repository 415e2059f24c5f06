package com.alsadex.data.store.managers;

/**
 * The media modules of the events.
 */
public class MediaManager extends ModuleManager {

    private static final MediaManager INSTANCE = new MediaManager();

    public static MediaManager getInstance() {
        return INSTANCE;
    }
}
