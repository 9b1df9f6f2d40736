package com.elrorio.inet.filetransfer;

class TransferTimeoutException extends Exception {
    private TransferTimeoutException() {
        super();
    }
}
