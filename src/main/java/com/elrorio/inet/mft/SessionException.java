package com.elrorio.inet.mft;

class SessionException extends Exception {
    private SessionException() {
    }

    SessionException(MftPlaceholder placeholder) {
        this();
    }
}
