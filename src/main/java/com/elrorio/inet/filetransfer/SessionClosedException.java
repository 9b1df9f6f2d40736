package com.elrorio.inet.filetransfer;

class SessionClosedException extends Exception {
    private SessionClosedException() {}
}
