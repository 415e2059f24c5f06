package com.alsadex.modules.profile.ui;

import com.alsadex.modules.profile.ProfileFragment;

/**
 * The profile home of a user whose profile is a photo profile; it shows the user as the profile
 * home does.
 */
public class ProfilePhotoHomeFragment extends ProfileFragment {
}
