package com.alsadex.services;

/**
 * A badge login failed. code: 0 the server refused the badge, 1 no network, 2 any other failure.
 */
public class LoginErrorEvent {
    public final long eventId;
    public final String message;
    public final int code;

    public LoginErrorEvent(long eventId, String message, int code) {
        this.eventId = eventId;
        this.message = message;
        this.code = code;
    }
}
