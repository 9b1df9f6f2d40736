package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class TradingPartnerConflictException extends Exception {
    private TradingPartnerConflictException() {}
    TradingPartnerConflictException(PartnerUtils marker) {
        this();
    }
}
