/*
 * Carries REST error details: constructors taking an ErrorCode build an ErrorData payload, while
 * wrapping an arbitrary throwable keeps only its message and cause.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import javax.ws.rs.WebApplicationException;

public class RestOperationException extends WebApplicationException {
    protected ErrorData errorData;

    /**
     * An existing instance is returned as-is, so wrapping twice never nests exceptions.
     */
    public static RestOperationException wrap(Throwable e) {
        return e instanceof RestOperationException
                ? (RestOperationException) e
                : new RestOperationException(e);
    }

    public RestOperationException(ErrorCode code, String message, String debug) {
        this.errorData = new ErrorData(code, message, debug);
    }

    public RestOperationException(ErrorCode code, String message, Throwable cause) {
        this.errorData = new ErrorData(code, message, cause);
    }

    public RestOperationException(ErrorCode code, Throwable cause) {
        this.errorData = new ErrorData(code, cause.getMessage(), cause);
    }

    /**
     * errorData stays null here; a cause with no message falls back to its toString text.
     */
    public RestOperationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
