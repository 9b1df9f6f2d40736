/*
 * Checked exception made from a FieldValidationInfo that it does not retain.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class TftpMissingFieldException extends Exception {

    private TftpMissingFieldException() {
    }

    TftpMissingFieldException(FieldValidationInfo info) {
        this();
    }
}
