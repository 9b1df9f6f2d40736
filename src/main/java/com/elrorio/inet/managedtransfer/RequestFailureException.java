package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.Request;

/**
 * Exception indicating that a request failed.
 */
public class RequestFailureException extends Request.RequestException {

    public RequestFailureException(Request request) {
        super(request);
    }
}
