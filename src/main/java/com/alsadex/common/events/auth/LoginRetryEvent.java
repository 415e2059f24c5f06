package com.alsadex.common.events.auth;

/**
 * Asks the sign-in screen to sign in again with what it holds.
 */
public class LoginRetryEvent {
}
