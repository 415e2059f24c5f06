/*
 * Carries an event ID; creating one posts a RefreshEvent on the default bus before the ID is
 * stored.
 */
package com.alsadex.services;

import com.alsadex.common.events.account.RefreshEvent;
import de.greenrobot.event.EventBus;

public class EventNotification {
    public long eventId;
    public EventNotification(long eventId) {
        EventBus.getDefault().post(new RefreshEvent());
        this.eventId = eventId;
    }
}
