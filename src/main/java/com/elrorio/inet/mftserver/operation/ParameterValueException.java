package com.elrorio.inet.mftserver.operation;

public class ParameterValueException extends ParameterException {
    public ParameterValueException(String message) {
        super(message);
    }

    public ParameterValueException(Throwable cause) {
        super(cause);
    }
}
