package com.elrorio.inet.mft;

class ServerException extends Exception {
    private ServerException() {
    }

    ServerException(MftMarker marker) {
        this();
    }
}
