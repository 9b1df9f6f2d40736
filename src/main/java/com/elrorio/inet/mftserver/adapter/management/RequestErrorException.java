package com.elrorio.inet.mftserver.adapter.management;

import com.elrorio.inet.mftserver.adapter.management.protocol.messages.ErrorMessage;

public class RequestErrorException extends ErrorMessageException {

    public RequestErrorException(ErrorMessage message) {
        super(message);
    }
}
