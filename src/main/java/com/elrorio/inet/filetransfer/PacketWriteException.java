package com.elrorio.inet.filetransfer;

class PacketWriteException extends Exception {

    private PacketWriteException() {
        super();
    }
}
