package com.alsadex.common.events.account;

/**
 * A profile picture update has ended.
 */
public class ProfilePictureUpdatedEvent {
}
