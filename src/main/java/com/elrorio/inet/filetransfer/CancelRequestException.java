package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.Request;

public class CancelRequestException extends Request.RequestException {

    public CancelRequestException(Request targetRequest) {
        super(targetRequest);
    }

}
