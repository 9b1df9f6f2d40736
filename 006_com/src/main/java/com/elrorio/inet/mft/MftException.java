package com.elrorio.inet.mft;

class MftException extends Exception {

    private MftException() {
    }
}
