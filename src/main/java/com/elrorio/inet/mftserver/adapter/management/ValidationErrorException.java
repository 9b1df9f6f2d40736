package com.elrorio.inet.mftserver.adapter.management;

import com.elrorio.inet.mftserver.adapter.management.protocol.messages.ErrorMessage;

public class ValidationErrorException extends ErrorMessageException {

    public ValidationErrorException(ErrorMessage message) {
        super(message);
    }
}
