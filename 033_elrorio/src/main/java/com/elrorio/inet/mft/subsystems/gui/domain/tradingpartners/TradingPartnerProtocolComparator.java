package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

/**
 * Compares trading partners by protocol in descending order.
 */
class TradingPartnerProtocolComparator implements Comparator<TradingPartner> {

    TradingPartnerProtocolComparator() {
    }

    public int compare(TradingPartner o1, TradingPartner o2) {
        return o2.getProtocol().compareTo(o1.getProtocol());
    }
}
