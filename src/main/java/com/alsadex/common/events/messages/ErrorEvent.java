/*
 * Carries one error message text, set at construction.
 */
package com.alsadex.common.events.messages;

public class ErrorEvent {
    public final String message;

    public ErrorEvent(String message) {
        this.message = message;
    }
}
