package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

/**
 * Compares trading partners by name in descending order.
 */
class TradingPartnerNameComparator implements Comparator<TradingPartner> {

    TradingPartnerNameComparator() {
    }

    public int compare(TradingPartner o1, TradingPartner o2) {
        return o2.getName().compareTo(o1.getName());
    }
}
