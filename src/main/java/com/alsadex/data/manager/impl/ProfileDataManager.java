package com.alsadex.data.manager.impl;

/**
 * The data provider of the profile screens: their data comes from the event's ProfileRepository.
 */
public class ProfileDataManager extends DataManager {

    private static final ProfileDataManager INSTANCE = new ProfileDataManager();

    public static ProfileDataManager getInstance() {
        return INSTANCE;
    }
}
