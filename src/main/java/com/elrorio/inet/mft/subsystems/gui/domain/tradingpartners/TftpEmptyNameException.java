/*
 * Thrown by the TFTP controller for an empty name; no context is kept.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class TftpEmptyNameException extends Exception {

    private TftpEmptyNameException() {
    }

    TftpEmptyNameException(ValidationFailureContext context) {
        this();
    }
}
