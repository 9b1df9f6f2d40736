package com.elrorio.inet.mftserver.operation;

public class ChainedException
        extends WrappedException {
    public ChainedException(String message) {
        super(message);
    }

    public ChainedException(Throwable cause) {
        super(cause);
    }
}
