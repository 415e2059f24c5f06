package com.alsadex.data.auth;

import com.alsadex.Application;
import com.alsadex.auth.AccountStore;
import com.alsadex.data.requests.EventAccountRequest;

/**
 * The signed-in profile of an event.
 */
public class ProfileRepository extends EventAccountRequest {

    private ProfileRepository(long eventId) {
        super(eventId, eventId);
    }

    public static ProfileRepository getInstance(long eventId) {
        return new ProfileRepository(eventId);
    }

    public boolean hasProfileAndConnected() {
        return AccountStore.getToken(Application.getInstance(), getEventId()) != null;
    }
}
