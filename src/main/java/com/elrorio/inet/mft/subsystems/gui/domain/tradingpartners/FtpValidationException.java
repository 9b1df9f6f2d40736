package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class FtpValidationException extends Exception {

    private FtpValidationException() {
    }

    // package constructor taking a synthetic access tag
    FtpValidationException(FtpAccessTag tag) {
        this();
    }

}
