package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class EmptyNameException2 extends Exception {
    private EmptyNameException2() {
    }

    EmptyNameException2(final AccessMarker accessMarker) {
        this();
    }
}
