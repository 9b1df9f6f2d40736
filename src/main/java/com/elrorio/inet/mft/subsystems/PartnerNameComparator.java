package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

class PartnerNameComparator implements Comparator<TradingPartner> {
    private PartnerNameComparator() { }

    public int compare(TradingPartner tp1, TradingPartner tp2) {
        return tp1.getName().compareTo(tp2.getName());
    }
}
