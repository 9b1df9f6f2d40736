package com.elrorio.inet.filetransfer;

class PacketSizeException extends Exception {

    private PacketSizeException() {
        super();
    }
}
