package com.elrorio.inet.filetransfer;

class TransferAbortException extends Exception {
    private TransferAbortException() {
        super();
    }
}
