/*
 * Checked exception that the Tftp controller throws when the host field is empty; callers pass a
 * null marker.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class EmptyFieldException extends Exception {
    private EmptyFieldException() {
    }

    EmptyFieldException(ConstructorMarker marker) {
        this();
    }
}
