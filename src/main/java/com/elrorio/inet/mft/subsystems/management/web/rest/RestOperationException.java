/*
 * Carries REST failures as a JAX-RS WebApplicationException, optionally holding an ErrorData
 * record of code, message and details; wrap turns any Throwable into one.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.ThrowableUtil;

import javax.ws.rs.WebApplicationException;

public class RestOperationException extends WebApplicationException {

    protected ErrorData errorData;

    /**
     * An existing RestOperationException is returned unchanged, so wrapping it again never nests
     * causes or loses its errorData.
     */
    public static RestOperationException wrap(Throwable t) {
        Throwable tt = t;
        if (tt instanceof RestOperationException) {
            return (RestOperationException) tt;
        } else {
            return new RestOperationException(t);
        }
    }

    public RestOperationException(ErrorCode code, String message, String details) {
        this(new ErrorData(code, message, details));
    }

    public RestOperationException(ErrorCode code, String message, Throwable ex) {
        this(new ErrorData(code, message, ThrowableUtil.toStackTraceString(ex)));
    }

    /**
     * ex must be non-null, because its message is read directly.
     */
    public RestOperationException(ErrorCode code, Throwable ex) {
        this(new ErrorData(code, ex.getMessage(), ThrowableUtil.toStackTraceString(ex)));
    }

    /**
     * This path leaves errorData null; when the cause has no message, its toString is used
     * instead.
     */
    public RestOperationException(Throwable t) {
        super(t.getMessage() != null ? t.getMessage() : t.toString(), t);
    }

    protected RestOperationException(ErrorData errorData) {
        super(errorData.message);
        this.errorData = errorData;
    }
}
