/*
 * Checked exception built from a KeyValidationInfo that it does not keep.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class KeyProviderException extends Exception {

    private KeyProviderException() {
    }

    KeyProviderException(KeyValidationInfo info) {
        this();
    }
}
