/*
 * Orders trading partners by company in descending order, because it compares the second partner's
 * company against the first's. The MouseClickAdapter constructor ignores its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

class CompanyComparator implements Comparator<TradingPartner> {
    private CompanyComparator() {
    }

    public int compare(TradingPartner p1, TradingPartner p2) {
        return p2.getCompany().compareTo(p1.getCompany());
    }

    CompanyComparator(MouseClickAdapter mouseClickAdapter) {
        this();
    }
}
