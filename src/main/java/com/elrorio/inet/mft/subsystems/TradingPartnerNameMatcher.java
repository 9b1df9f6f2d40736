package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.util.functor.UnaryPredicate;

class TradingPartnerNameMatcher extends UnaryPredicate<TradingPartner>
{
    private final String name;


    private TradingPartnerNameMatcher(String name)
    {
        this.name = name;
    }

    public boolean evaluate(TradingPartner tradingPartner)
    {
        return name.equalsIgnoreCase(tradingPartner.getName());
    }



}
