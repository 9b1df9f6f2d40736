package com.elrorio.inet.mft.subsystems;

public class OperationException2 extends Exception {

    public static OperationException2 wrap(Throwable cause) {
        return cause instanceof OperationException2 ?
                (OperationException2) cause :
                new OperationException2(cause);
    }

    public OperationException2() {}

    public OperationException2(String message) {
        super(message);
    }

    public OperationException2(String message, Throwable cause) {
        super(message, cause);
    }

    public OperationException2(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
