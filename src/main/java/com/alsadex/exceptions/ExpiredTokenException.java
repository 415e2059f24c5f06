package com.alsadex.exceptions;

public class ExpiredTokenException extends GoomeoException {
    public ExpiredTokenException(String message) {
        super(0, "Error", message);
    }
}
