package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class HostValidationException extends Exception {

    private HostValidationException() {
    }

    // Gives the other classes of the package access to the private constructor.
    HostValidationException(ValidationCause access) {
        this();
    }
}
