/*
 * Immutable message posted after a successful login, pairing the event ID with the saved Encounter
 * card built from the server reply.
 */
package com.alsadex.services;

import com.alsadex.models.Encounter;

public class LoginSucceededEvent {
    private long eventId;
    private Encounter encounter;

    public LoginSucceededEvent(long eventId, Encounter encounter) {
        this.eventId = eventId;
        this.encounter = encounter;
    }

    public Encounter getEncounter() {
        return encounter;
    }

    public long getEventId() {
        return eventId;
    }
}
