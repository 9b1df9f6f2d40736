/*
 * Checked exception whose constructor takes a FieldValidationInfo and discards it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class AmazonMissingFieldException extends Exception {

    private AmazonMissingFieldException() {
    }

    AmazonMissingFieldException(FieldValidationInfo info) {
        this();
    }
}
