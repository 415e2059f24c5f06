package com.alsadex.requesters.exceptions;

import java.io.IOException;

/**
 * The answer of the server could not be read from the network.
 */
public class NetworkException extends Exception {
    public NetworkException(IOException cause) {
        super(cause);
    }
}
