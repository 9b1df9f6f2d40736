package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class FieldValidationException extends Exception {

    private FieldValidationException() {
    }

    // Gives the other classes of the package access to the private constructor.
    FieldValidationException(ValidationToken token) {
        this();
    }
}
