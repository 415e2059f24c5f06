/*
 * Carries one information message text, set at construction.
 */
package com.alsadex.common.events.messages;

public class InfoEvent {
    public final String message;

    public InfoEvent(String message) {
        this.message = message;
    }
}
