package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class EmptyHostException extends Exception {
    private EmptyHostException() {
    }

    EmptyHostException(final AccessMarker accessMarker) {
        this();
    }
}
