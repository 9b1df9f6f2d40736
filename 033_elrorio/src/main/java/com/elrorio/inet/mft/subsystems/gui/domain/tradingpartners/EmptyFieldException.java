package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class EmptyFieldException extends Exception {

    private EmptyFieldException() {
    }

    // Gives the other classes of the package access to the private constructor.
    EmptyFieldException(ValidationToken token) {
        this();
    }
}
