package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

/**
 * A trading partner entry.
 */
public class TradingPartnerEntry {

    /**
     * Trading Partner name.
     */
    public final String name;

    /**
     * Trading Partner domain.
     */
    public final PartnerSaveTarget domain;

    /**
     * Creates a trading partner entry.
     *
     * @param name partner name.
     * @param domain partner domain.
     */
    public TradingPartnerEntry(String name, PartnerSaveTarget domain) {
        this.name = name;
        this.domain = domain;
    }
}
