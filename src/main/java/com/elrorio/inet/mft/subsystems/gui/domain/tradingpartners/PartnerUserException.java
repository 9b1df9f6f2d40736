/*
 * Checked exception with no message; its UserFailure constructor argument is discarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerUserException extends Exception {
    private PartnerUserException() {
    }

    PartnerUserException(UserFailure userFailure) {
        this();
    }
}
