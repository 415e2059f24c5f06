/*
 * Immutable message naming the event whose V3LoginService login request has just started.
 */
package com.alsadex.services;

public class LoginStartedEvent {
    private long eventId;

    public LoginStartedEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }
}
