/*
 * Plain message pairing an event ID with one boolean flag.
 */
package com.alsadex.services;

public class EventFlagEvent {
    public long eventId;
    public boolean flag;

    public EventFlagEvent(long eventId, boolean flag) {
        this.eventId = eventId;
        this.flag = flag;
    }
}
