package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class FtpStateException extends Exception {

    private FtpStateException() {
    }

    // package constructor taking a synthetic access tag
    FtpStateException(FtpAccessTag tag) {
        this();
    }

}
