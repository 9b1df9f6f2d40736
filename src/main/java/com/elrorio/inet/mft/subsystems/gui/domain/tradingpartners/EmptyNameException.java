/*
 * Checked exception with no message; its only non-private constructor ignores its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class EmptyNameException extends Exception {

    private EmptyNameException() {}

    EmptyNameException(EmptyNameExceptionAccess ignored) {
        this();
    }
}
