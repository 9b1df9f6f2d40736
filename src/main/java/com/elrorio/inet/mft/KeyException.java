package com.elrorio.inet.mft;

class KeyException extends Exception {
    private KeyException() {
    }

    KeyException(EncodingFormatter marker) {
        this();
    }
}
