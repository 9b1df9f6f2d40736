/*
 * Checked exception with no message or cause; the package constructor ignores its
 * TargetValidationMarker argument and calls the private one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class InvalidTargetException extends Exception {

    //~ Constructors -------------------------------------------------------------------------------

    private InvalidTargetException() {}

    InvalidTargetException(TargetValidationMarker marker) {
        this();
    }
}
