/*
 * Reports how one event's sync ended: a success flag, an error message and whether it was an
 * update, all set once.
 */
package com.alsadex.common.events.sync;

public class SyncResultEvent {
    public final long eventId;
    public final boolean success;
    public final String errorMessage;
    public final boolean isUpdate;

    public SyncResultEvent(long eventId, boolean success, String errorMessage, boolean isUpdate) {
        this.eventId = eventId;
        this.success = success;
        this.errorMessage = errorMessage;
        this.isUpdate = isUpdate;
    }
}
