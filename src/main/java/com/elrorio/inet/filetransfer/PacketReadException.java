package com.elrorio.inet.filetransfer;

class PacketReadException extends Exception {

    private PacketReadException() {
        super();
    }
}
