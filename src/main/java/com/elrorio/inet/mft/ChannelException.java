package com.elrorio.inet.mft;

class ChannelException extends Exception {
    private ChannelException() {
    }

    ChannelException(MftPlaceholder placeholder) {
        this();
    }
}
