package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

class CompanyComparator implements Comparator<TradingPartner> {

    private CompanyComparator() {
    }

    @Override
    public int compare(TradingPartner tradingPartner, TradingPartner tradingPartner2) {
        return tradingPartner2.getCompany().compareTo(tradingPartner.getCompany());
    }
}
