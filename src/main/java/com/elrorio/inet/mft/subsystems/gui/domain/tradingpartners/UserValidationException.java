package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class UserValidationException extends Exception {

    private UserValidationException() {
    }
}
