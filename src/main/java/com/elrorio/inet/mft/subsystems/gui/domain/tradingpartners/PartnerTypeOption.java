/*
 * Pairs a label with a PartnerSaveHandler in two public final fields, both set once in the
 * constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

public class PartnerTypeOption {
    public final String label;
    public final PartnerSaveHandler form;

    public PartnerTypeOption(String label, PartnerSaveHandler form) {
        this.label = label;
        this.form = form;
    }
}
