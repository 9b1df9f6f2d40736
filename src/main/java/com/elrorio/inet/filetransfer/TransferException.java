package com.elrorio.inet.filetransfer;

class TransferException extends Exception {
    private TransferException() {
        super();
    }
}
