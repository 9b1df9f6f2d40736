package com.elrorio.inet.filetransfer;

class KeyExchangeException extends Exception {
    private KeyExchangeException() {}
}
