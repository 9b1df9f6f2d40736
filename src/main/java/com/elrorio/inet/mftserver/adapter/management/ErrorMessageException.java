package com.elrorio.inet.mftserver.adapter.management;

import com.elrorio.inet.mftserver.adapter.management.protocol.messages.ErrorCode;
import com.elrorio.inet.mftserver.adapter.management.protocol.messages.ErrorMessage;
import com.elrorio.util.Parameters;

public class ErrorMessageException extends ManagementException {

    public final ErrorCode code;
    public final String details;
    public final String description;

    public ErrorMessageException(ErrorCode code, String description, String details) {
        Parameters.assertNotNull(code);
        this.code = code;
        this.description = description;
        this.details = details;
    }

    public ErrorMessageException(ErrorMessage message) {
        this(message.getCode(), message.getDescription(), message.getDetails());
    }

}
