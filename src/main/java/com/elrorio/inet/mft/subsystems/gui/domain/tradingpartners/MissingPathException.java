/*
 * Checked exception with no message; its only non-private constructor ignores its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class MissingPathException extends Exception {

    private MissingPathException() {}

    MissingPathException(MissingPathExceptionAccess ignored) {
        this();
    }
}
