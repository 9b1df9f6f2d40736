package com.elrorio.inet.mftserver.operation;

public class ParameterFormatException extends ParameterException {
    public ParameterFormatException(String message) {
        super(message);
    }

    public ParameterFormatException(Throwable cause) {
        super(cause);
    }
}
