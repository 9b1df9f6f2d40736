package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

class NameComparator implements Comparator<TradingPartner> {

    private NameComparator() {
    }

    @Override
    public int compare(TradingPartner tradingPartner, TradingPartner tradingPartner2) {
        return tradingPartner2.getName().compareTo(tradingPartner.getName());
    }
}
