package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class TradingPartnerBaseException extends Exception {
    private TradingPartnerBaseException() {}
    TradingPartnerBaseException(AccessMarker marker) {
        this();
    }
}
