/*
 * Carries REST operation failures as a JAX-RS WebApplicationException, either with structured
 * ErrorData (code, title, detail text) or, when wrapping an arbitrary throwable, as a plain
 * message with that throwable as cause.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.ExceptionUtils;

import javax.ws.rs.WebApplicationException;

public class RestOperationException extends WebApplicationException {

    /**
     * Returns an existing instance unchanged, so repeated wrapping keeps its error data.
     */
    public static RestOperationException wrap(Throwable e) {
        if (e instanceof RestOperationException) {
            return (RestOperationException) e;
        }
        return new RestOperationException(e);
    }

    protected ErrorData errorData;

    public RestOperationException(ErrorCode errorCode, String title, String info) {
        this.errorData = new ErrorData(errorCode, title, info);
    }

    public RestOperationException(ErrorCode errorCode, String title, Throwable throwable) {
        this.errorData = new ErrorData(errorCode, title, ExceptionUtils.stackTraceOf(throwable));
    }

    public RestOperationException(ErrorCode errorCode, Throwable throwable) {
        this.errorData = new ErrorData(errorCode, throwable.getMessage(), ExceptionUtils.stackTraceOf(throwable));
    }

    /**
     * Uses toString when the message is null, so the exception always has a message; errorData
     * stays null on this path.
     */
    public RestOperationException(Throwable throwable) {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }
}
