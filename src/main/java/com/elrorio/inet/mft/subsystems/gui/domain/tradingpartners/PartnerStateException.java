/*
 * Checked exception with no detail; its constructor takes a PartnerSettingsAccess and drops it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerStateException extends Exception {

    private PartnerStateException() {
    }

    PartnerStateException(PartnerSettingsAccess access) {
        this();
    }
}
