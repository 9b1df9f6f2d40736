/*
 * Checked exception built from a ServerKeyValidationInfo that it does not store.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class ServerKeyException extends Exception {

    private ServerKeyException() {
    }

    ServerKeyException(ServerKeyValidationInfo info) {
        this();
    }
}
