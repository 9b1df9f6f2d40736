package com.elrorio.inet;

public class InetFailureException extends InetCheckedException {

    public InetFailureException(String message) {
        super(message);
    }

    public InetFailureException(String message, Exception cause) {
        super(message, cause);
    }
}
