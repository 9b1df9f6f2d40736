package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class DuplicateNameException3 extends Exception {
    private DuplicateNameException3() {
    }

    DuplicateNameException3(final ExceptionToken exceptionToken) {
        this();
    }
}
