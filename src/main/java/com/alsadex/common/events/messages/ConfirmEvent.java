/*
 * Carries one confirmation message text, set at construction.
 */
package com.alsadex.common.events.messages;

public class ConfirmEvent {
    public final String message;

    public ConfirmEvent(String message) {
        this.message = message;
    }
}
