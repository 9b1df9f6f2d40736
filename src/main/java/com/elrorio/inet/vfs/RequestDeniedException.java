package com.elrorio.inet.vfs;

import com.elrorio.util.event.Request;

public class RequestDeniedException extends Request.RequestException {

    public RequestDeniedException(Request request, String message) {
        super(request, message);
    }

}
