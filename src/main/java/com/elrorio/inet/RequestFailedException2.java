package com.elrorio.inet;

import com.elrorio.util.event.Request;

public class RequestFailedException2 extends Request.RequestException {
    public RequestFailedException2(Request request, String message) {
        super(request, message);
    }
}
