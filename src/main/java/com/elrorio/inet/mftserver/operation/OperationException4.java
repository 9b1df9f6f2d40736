package com.elrorio.inet.mftserver.operation;

public class OperationException4 extends Exception {
    public OperationException4(String message) { super(message); }
    public OperationException4(String message, Throwable cause) {
        super(message, cause);
    }
}
