package com.elrorio.inet.mftserver.operation;

public class ParameterLookupException extends ParameterException {
    public ParameterLookupException(String message) {
        super(message);
    }

    public ParameterLookupException(Throwable cause) {
        super(cause);
    }
}
