package com.elrorio.inet.mft;

import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class RequestFailure extends RequestException {

    public RequestFailure(Request request) {
        super(request);
    }
}
