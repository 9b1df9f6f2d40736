/*
 * Checked exception without message or cause; the PartnerConnectionAccess constructor argument
 * goes unused.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerConnectionException extends Exception {

    private PartnerConnectionException() {
    }

    PartnerConnectionException(PartnerConnectionAccess access) {
        this();
    }
}
