package com.elrorio.inet.mft;

class InternalException extends Exception {

    private InternalException() {
    }

}
