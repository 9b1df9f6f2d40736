package com.elrorio.inet;

import com.elrorio.util.event.Request;

public class InetRequestException extends Request.RequestException {

    public InetRequestException(Request request, String message) {
        super(request, message);
    }

}
