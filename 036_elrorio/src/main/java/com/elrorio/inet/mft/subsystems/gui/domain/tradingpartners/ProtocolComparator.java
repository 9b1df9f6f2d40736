package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

class ProtocolComparator implements Comparator<TradingPartner> {

    private ProtocolComparator() {
    }

    @Override
    public int compare(TradingPartner tradingPartner, TradingPartner tradingPartner2) {
        return tradingPartner2.getProtocol().compareTo(tradingPartner.getProtocol());
    }
}
