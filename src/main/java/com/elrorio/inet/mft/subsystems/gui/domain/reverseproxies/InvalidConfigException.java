/*
 * Checked exception with no message or cause; its only non-private constructor ignores its
 * ValueRequiredMarker argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class InvalidConfigException extends Exception {

    //~ Constructors -------------------------------------------------------------------------------

    private InvalidConfigException() {}

    InvalidConfigException(ValueRequiredMarker marker) {
        this();
    }
}
