package com.elrorio.inet.mft;

import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class RequestFailureDetailed extends RequestException {

    public RequestFailureDetailed(Request request) {
        super(request);
    }

    public RequestFailureDetailed(Request request, String message) {
        super(request, message);
    }

    public RequestFailureDetailed(Request request, String message, Throwable cause) {
        super(request, message, cause);
    }

    public RequestFailureDetailed(Request request, Throwable cause) {
        super(request, cause);
    }
}
