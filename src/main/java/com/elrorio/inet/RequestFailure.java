package com.elrorio.inet;

import com.elrorio.util.event.Request;

public class RequestFailure extends Request.RequestException {

    public RequestFailure(Request source, String message) {
        super(source, message);
    }

}
