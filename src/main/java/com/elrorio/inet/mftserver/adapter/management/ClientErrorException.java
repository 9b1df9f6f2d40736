package com.elrorio.inet.mftserver.adapter.management;

import com.elrorio.inet.mftserver.adapter.management.protocol.messages.ErrorMessage;

public class ClientErrorException extends ErrorMessageException {

    public ClientErrorException(ErrorMessage message) {
        super(message);
    }
}
