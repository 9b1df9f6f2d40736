package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class DuplicateNameException extends Exception {

    private DuplicateNameException() {
    }
}
