package com.elrorio.inet.mft;

class EncryptionException extends Exception {
    private EncryptionException() {
    }

    EncryptionException(AsyncReceiptThread marker) {
        this();
    }
}
