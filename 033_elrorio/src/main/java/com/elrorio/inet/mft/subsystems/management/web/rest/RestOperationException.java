package com.elrorio.inet.mft.subsystems.management.web.rest;

import javax.ws.rs.WebApplicationException;

public class RestOperationException extends WebApplicationException {

    protected ErrorData errorData;

    public static RestOperationException wrap(Throwable e) {
        return e instanceof RestOperationException
                ? (RestOperationException) e
                : new RestOperationException(e);
    }

    public RestOperationException(ErrorCode code, String message, String description) {
        this.errorData = new ErrorData(code, message, description);
    }

    public RestOperationException(Throwable t) {
        super(t);
    }
}
