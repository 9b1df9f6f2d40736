package com.elrorio.inet;

public class InetOperationException extends InetCheckedException {

    public InetOperationException(String message) {
        super(message);
    }

    public InetOperationException(String message, Exception cause) {
        super(message, cause);
    }
}
