package com.elrorio.inet.mftserver.adapter.management;

import com.elrorio.inet.mftserver.adapter.management.protocol.messages.ErrorMessage;

public class ProtocolErrorException extends ErrorMessageException {

    public ProtocolErrorException(ErrorMessage message) {
        super(message);
    }
}
