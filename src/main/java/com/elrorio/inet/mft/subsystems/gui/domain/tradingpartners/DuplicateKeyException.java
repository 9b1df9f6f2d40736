package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class DuplicateKeyException extends Exception {
    private DuplicateKeyException() {
    }

    DuplicateKeyException(final TradingPartnerMarker tradingPartnerMarker) {
        this();
    }
}
