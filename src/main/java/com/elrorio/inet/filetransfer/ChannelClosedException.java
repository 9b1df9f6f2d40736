package com.elrorio.inet.filetransfer;

class ChannelClosedException extends Exception {
    private ChannelClosedException() {}
}
