package com.alsadex.auth;

/**
 * A screen that works for one event's account.
 */
public interface AuthEnabled {
    long getEventID();
}
