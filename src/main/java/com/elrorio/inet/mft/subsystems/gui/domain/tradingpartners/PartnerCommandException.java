/*
 * Checked exception with no message; its constructor discards the PartnerCommandAccess argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerCommandException extends Exception {

    private PartnerCommandException() {
    }

    PartnerCommandException(PartnerCommandAccess access) {
        this();
    }
}
