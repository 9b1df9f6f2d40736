/*
 * Checked exception without a message; its constructor discards the PartnerSettingsAccess
 * argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerConfigException3 extends Exception {

    private PartnerConfigException3() {
    }

    PartnerConfigException3(PartnerSettingsAccess access) {
        this();
    }
}
