package com.alsadex.services;

/**
 * The server refused a sign-in: its error code and message, and the credentials it refused.
 */
public class ApiErrorEvent {
    public final String errorCode;
    public final String message;
    public final String login;
    public final String password;

    public ApiErrorEvent(String errorCode, String message, String login, String password) {
        this.errorCode = errorCode;
        this.message = message;
        this.login = login;
        this.password = password;
    }
}
