package com.elrorio.inet.mftserver.operation;

public class OperationFailedException extends ThemeException {

    public OperationFailedException(String message) {
        super(message);
    }

    public OperationFailedException(Throwable error) {
        super(error);
    }

}
