/*
 * Orders trading partners by name in ascending String order. The adapter passed to the second
 * constructor is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

class NameComparator implements Comparator<TradingPartner> {
    private NameComparator() {
    }

    public int compare(TradingPartner p1, TradingPartner p2) {
        return p1.getName().compareTo(p2.getName());
    }

    NameComparator(MouseClickAdapter mouseClickAdapter) {
        this();
    }
}
