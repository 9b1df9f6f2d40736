package com.elrorio.inet.mftserver.operation;

public class ParameterAccessException extends ParameterException {
    public ParameterAccessException(String message) {
        super(message);
    }

    public ParameterAccessException(Throwable cause) {
        super(cause);
    }
}
