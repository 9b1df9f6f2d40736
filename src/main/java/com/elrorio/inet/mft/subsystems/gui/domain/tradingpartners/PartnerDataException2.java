/*
 * Checked exception with no message, whose constructor ignores its PartnerSettingsAccess argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerDataException2 extends Exception {

    private PartnerDataException2() {
    }

    PartnerDataException2(PartnerSettingsAccess access) {
        this();
    }
}
