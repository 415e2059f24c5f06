/*
 * Thrown for the server's missing_token error and shown as an Error dialog.
 */
package com.alsadex.exceptions;

public class MissingTokenException extends GoomeoException {
    public MissingTokenException(String message) {
        super(message);
    }
}
