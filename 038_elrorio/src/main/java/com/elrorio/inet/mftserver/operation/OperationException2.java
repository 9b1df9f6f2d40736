package com.elrorio.inet.mftserver.operation;

public class OperationException2 extends Exception {

    public OperationException2() {
    }

    public OperationException2(String message) {
        super(message);
    }

    public OperationException2(String message, Throwable cause) {
        super(message, cause);
    }

    public OperationException2(Throwable cause) {
        super((cause.getMessage() != null) ? cause.getMessage() : cause.toString(), cause);
    }

    public OperationException2(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
