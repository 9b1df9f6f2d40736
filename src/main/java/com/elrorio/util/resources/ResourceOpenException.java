package com.elrorio.util.resources;

/**
 * Dedicated to exceptions encountered while opening a resource
 */
public class ResourceOpenException extends Exception {

    public ResourceOpenException() {
    }

    public ResourceOpenException(String message) {
        super(message);
    }

    public ResourceOpenException(String message, Throwable cause) {
        super(message, cause);
    }

    public ResourceOpenException(Throwable cause) {
        super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
    }

}
