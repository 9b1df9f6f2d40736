package com.elrorio.inet.mftserver.operation;

public class BaseOperationException extends Exception {
    private static final long serialVersionUID = -788757543567917696L;

    public BaseOperationException() {
        super();
    }

    public BaseOperationException(String message) {
        super(message);
    }

    public BaseOperationException(String message, Throwable t) {
        super(message, t);
    }

    public BaseOperationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
