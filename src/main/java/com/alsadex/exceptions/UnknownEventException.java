/*
 * Thrown for the server's unknown_event error and shown as an Error dialog.
 */
package com.alsadex.exceptions;

public class UnknownEventException extends GoomeoException {
    public UnknownEventException(String message) {
        super(message);
    }
}
