/*
 * Orders trading partners by the natural compareTo order of their protocol values; the
 * TradingPartnerSorting argument of the package-private constructor is discarded without being
 * stored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

class TradingPartnerProtocolComparator implements Comparator<TradingPartner> {
    private TradingPartnerProtocolComparator() {
    }

    @Override
    public int compare(TradingPartner o1, TradingPartner o2) {
        return o1.getProtocol().compareTo(o2.getProtocol());
    }

    TradingPartnerProtocolComparator(TradingPartnerSorting sorting) {
        this();
    }
}
