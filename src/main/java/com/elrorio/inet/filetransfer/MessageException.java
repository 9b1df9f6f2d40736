package com.elrorio.inet.filetransfer;

class MessageException extends Exception {

    private MessageException(String message) {
        super(message);
    }
}
