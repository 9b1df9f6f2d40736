package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class InvalidHostException extends Exception {

    private InvalidHostException() {
    }

    // Gives the other classes of the package access to the private constructor.
    InvalidHostException(ValidationCause access) {
        this();
    }
}
