package com.elrorio.util.keystore;

public class KeystoreException extends Exception {

    public KeystoreException() {
    }

    public KeystoreException(String message) {
        super(message);
    }

    public KeystoreException(String message, Throwable cause) {
        super(message, cause);
    }

    public KeystoreException(Throwable cause) {
        super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
    }
}
