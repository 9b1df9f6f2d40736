/*
 * Checked exception carrying no message; the PartnerSettingsAccess argument is dropped.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerSettingsException extends Exception {

    private PartnerSettingsException() {
    }

    PartnerSettingsException(PartnerSettingsAccess access) {
        this();
    }
}
