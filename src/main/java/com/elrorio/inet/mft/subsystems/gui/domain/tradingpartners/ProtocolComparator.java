/*
 * Orders trading partners ascending by protocol, using the protocol values' own compareTo. The
 * MouseClickAdapter constructor ignores its argument and delegates to the private one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

class ProtocolComparator implements Comparator<TradingPartner> {
    private ProtocolComparator() {
    }

    public int compare(TradingPartner p1, TradingPartner p2) {
        return p1.getProtocol().compareTo(p2.getProtocol());
    }

    ProtocolComparator(MouseClickAdapter mouseClickAdapter) {
        this();
    }
}
