/*
 * Checked exception constructed from a FieldValidationInfo, which it drops.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class Pop3MissingFieldException extends Exception {

    private Pop3MissingFieldException() {
    }

    Pop3MissingFieldException(FieldValidationInfo info) {
        this();
    }
}
