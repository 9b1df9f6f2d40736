/*
 * Checked exception with no message; its only non-private constructor ignores its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class MissingHostException extends Exception {

    private MissingHostException() {}

    MissingHostException(MissingHostExceptionAccess ignored) {
        this();
    }
}
