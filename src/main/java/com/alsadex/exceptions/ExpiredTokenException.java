/*
 * Thrown for the server's expired_token error and shown as an Error dialog.
 */
package com.alsadex.exceptions;

public class ExpiredTokenException extends GoomeoException {
    public ExpiredTokenException(String message) {
        super(message);
    }
}
