package com.elrorio.inet.mft;

class KeysException extends Exception {

    private KeysException() {
    }
}
