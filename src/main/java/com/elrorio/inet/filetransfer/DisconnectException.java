package com.elrorio.inet.filetransfer;

class DisconnectException extends Exception {

    private DisconnectException() {
        super();
    }
}
