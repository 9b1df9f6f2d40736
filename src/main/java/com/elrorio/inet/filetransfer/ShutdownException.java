package com.elrorio.inet.filetransfer;

class ShutdownException extends Exception {

    private ShutdownException() {
        super();
    }
}
