/*
 * Checked exception with no message; its ConfigurationFailure constructor argument is accepted but
 * not stored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerProtocolException extends Exception {
    private PartnerProtocolException() {
    }

    PartnerProtocolException(ConfigurationFailure configurationFailure) {
        this();
    }
}
