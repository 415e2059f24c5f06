/*
 * Carries an event ID with JSON data; creating one posts a RefreshEvent on the default bus, even
 * if the instance itself is never posted.
 */
package com.alsadex.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.common.events.account.RefreshEvent;
import de.greenrobot.event.EventBus;

public class EventDataEvent {
    public long eventId;
    public JsonNode data;

    public EventDataEvent(long eventId, JsonNode data) {
        EventBus.getDefault().post(new RefreshEvent());
        this.eventId = eventId;
        this.data = data;
    }
}
