package com.elrorio.inet.mft.management.server;

class ServerException extends Exception {

    private ServerException() {
    }

    ServerException(ServerMarker marker) {
        this();
    }

}
