/*
 * Thrown by the TFTP controller for a duplicate name; its context argument is not kept.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class TftpDuplicateNameException extends Exception {

    private TftpDuplicateNameException() {
    }

    TftpDuplicateNameException(ValidationFailureContext context) {
        this();
    }
}
