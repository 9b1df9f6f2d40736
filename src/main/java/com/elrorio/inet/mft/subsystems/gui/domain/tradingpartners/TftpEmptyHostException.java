/*
 * Thrown by the TFTP controller for an empty host; no context is kept.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class TftpEmptyHostException extends Exception {

    private TftpEmptyHostException() {
    }

    TftpEmptyHostException(ValidationFailureContext context) {
        this();
    }
}
