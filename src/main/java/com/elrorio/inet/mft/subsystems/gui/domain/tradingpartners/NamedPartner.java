package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

public class NamedPartner {

    public final String name;
    public final TradingPartnerSubmitListener partner;

    public NamedPartner(String name, TradingPartnerSubmitListener partner) {
        this.name = name;
        this.partner = partner;
    }

}
