package com.elrorio.inet.mftserver.adapter;

public class OperationException2 extends Exception {

    public OperationException2() {
    }

    public OperationException2(String message) {
        super(message);
    }

    public OperationException2(String message, Throwable cause) {
        super(message, cause);
    }

    public OperationException2(Throwable e) {
        super(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }
}
