package com.elrorio;

public class KeyStoreFailure extends Exception {

    public KeyStoreFailure() {
    }

    public KeyStoreFailure(String msg) {
        super(msg);
    }

    public KeyStoreFailure(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public KeyStoreFailure(String msg, Throwable cause) {
        super(msg, cause);
    }

}
