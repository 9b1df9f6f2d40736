package com.elrorio.inet.mft;

class ClientException extends Exception {
    private ClientException() {
    }

    ClientException(MftMarker marker) {
        this();
    }
}
