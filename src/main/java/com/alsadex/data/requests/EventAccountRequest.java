package com.alsadex.data.requests;

/**
 * What a screen asks for: the event it shows and the event whose account it uses.
 */
public class EventAccountRequest {

    private final long eventId;
    private final long accountEventId;

    public EventAccountRequest(long eventId, long accountEventId) {
        this.eventId = eventId;
        this.accountEventId = accountEventId;
    }

    public static EventAccountRequest create(long eventId, long accountEventId) {
        return new EventAccountRequest(eventId, accountEventId);
    }

    public long getEventId() {
        return eventId;
    }

    public long getAccountEventId() {
        return accountEventId;
    }
}
