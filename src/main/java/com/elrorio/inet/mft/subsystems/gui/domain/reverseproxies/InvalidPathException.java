/*
 * Checked exception with no message or cause; the constructor ignores its ProxyRegistry argument
 * and calls the private one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class InvalidPathException extends Exception {

    //~ Constructors -------------------------------------------------------------------------------

    private InvalidPathException() {}

    InvalidPathException(ProxyRegistry registry) {
        this();
    }
}
