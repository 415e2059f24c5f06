/*
 * Immutable message carrying one event id in a public final field.
 */
package com.alsadex.common.events.sync;

public class SyncSucceededEvent {
    public final long eventId;

    public SyncSucceededEvent(long eventId) {
        this.eventId = eventId;
    }
}
