/*
 * Orders trading partners by the natural compareTo order of their names; a partner whose name is
 * null throws when compared, and the TradingPartnerSorting constructor argument is not stored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

class TradingPartnerNameComparator implements Comparator<TradingPartner> {
    private TradingPartnerNameComparator() {
    }

    @Override
    public int compare(TradingPartner o1, TradingPartner o2) {
        return o1.getName().compareTo(o2.getName());
    }

    TradingPartnerNameComparator(TradingPartnerSorting sorting) {
        this();
    }
}
