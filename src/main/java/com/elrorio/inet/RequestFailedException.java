package com.elrorio.inet;

import com.elrorio.util.event.Request;

public class RequestFailedException extends Request.RequestException {

    public RequestFailedException(Request p, String m) {
        super(p, m);
    }
}
