package com.alsadex.common.events.auth;

import android.content.Intent;

/**
 * A service to start once the account is ready.
 */
public class LaunchServiceEvent {
    private final Intent serviceIntent;

    public LaunchServiceEvent(Intent serviceIntent) {
        this.serviceIntent = serviceIntent;
    }

    public Intent getServiceIntent() {
        return serviceIntent;
    }
}
