package com.elrorio.inet.mftserver.adapter.management;

import com.elrorio.inet.mftserver.adapter.management.protocol.messages.ErrorMessage;

public class ServerErrorException extends ErrorMessageException {

    public ServerErrorException(ErrorMessage message) {
        super(message);
    }
}
