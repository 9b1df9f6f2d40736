/*
 * Checked exception that the Amazon S3 controller's validateName throws for an empty name; the
 * marker argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class EmptyNameException2 extends Exception {

    //~ Constructors -------------------------------------------------------------------------------

    private EmptyNameException2() {}

    EmptyNameException2(ValidationMarker marker) {
        this();
    }
}
