package com.alsadex.mappers.exception;

import com.alsadex.exceptions.GoomeoException;

/**
 * The event data could not be read.
 */
public class MapperException extends GoomeoException {
    public MapperException(Throwable cause) {
        super(cause.getMessage());
        initCause(cause);
    }
}
