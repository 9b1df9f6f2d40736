/*
 * Checked exception that the domain controller throws when a new name matches an existing
 * partner's name, ignoring case.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class DuplicatePartnerException extends Exception {
    private DuplicatePartnerException() {
    }

    DuplicatePartnerException(ExceptionToken token) {
        this();
    }
}
