package com.elrorio.util.resources;

/**
 * Dedicated to exceptions encountered while acquiring a new resource
 */
public class ResourceAcquireException extends Exception {

    public ResourceAcquireException() {
    }

    public ResourceAcquireException(String message) {
        super(message);
    }

    public ResourceAcquireException(String message, Throwable cause) {
        super(message, cause);
    }

    public ResourceAcquireException(Throwable cause) {
        super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
    }
}
