package com.elrorio.inet.mftserver.operation;

public class ParameterRangeException extends ParameterException {
    public ParameterRangeException(String message) {
        super(message);
    }

    public ParameterRangeException(Throwable cause) {
        super(cause);
    }
}
