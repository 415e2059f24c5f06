/*
 * Reports the progress value of one event's sync, and whether that sync is an update.
 */
package com.alsadex.common.events.sync;

public class SyncProgressEvent {
    public final long eventId;
    public final boolean isUpdate;
    public final int progress;

    public SyncProgressEvent(long eventId, boolean isUpdate, int progress) {
        this.eventId = eventId;
        this.isUpdate = isUpdate;
        this.progress = progress;
    }
}
