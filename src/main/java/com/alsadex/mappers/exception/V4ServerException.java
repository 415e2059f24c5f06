package com.alsadex.mappers.exception;

import com.alsadex.exceptions.GoomeoException;

/**
 * The event server answered with an error of its own.
 */
public class V4ServerException extends GoomeoException {
    public V4ServerException(String message) {
        super(message);
    }
}
