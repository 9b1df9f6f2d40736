package com.elrorio.inet.mftserver.operation;

public class ParameterMissingException extends ParameterException {
    public ParameterMissingException() {
        super();
    }

    public ParameterMissingException(String message) {
        super(message);
    }

    public ParameterMissingException(Throwable cause) {
        super(cause);
    }
}
