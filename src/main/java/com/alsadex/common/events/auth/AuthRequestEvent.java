package com.alsadex.common.events.auth;

import android.content.Intent;

/**
 * Asks for the account of an event, then for the service to start with it.
 */
public class AuthRequestEvent {
    private final Intent serviceIntent;
    private final long accountEventId;

    public AuthRequestEvent(Intent serviceIntent, long accountEventId) {
        this.serviceIntent = serviceIntent;
        this.accountEventId = accountEventId;
    }

    public Intent getServiceIntent() {
        return serviceIntent;
    }

    public long getAccountEventId() {
        return accountEventId;
    }
}
