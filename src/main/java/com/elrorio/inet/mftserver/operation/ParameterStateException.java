package com.elrorio.inet.mftserver.operation;

public class ParameterStateException extends ParameterException {
    public ParameterStateException(String message) {
        super(message);
    }

    public ParameterStateException(Throwable cause) {
        super(cause);
    }
}
