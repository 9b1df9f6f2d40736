/*
 * The S3 controller throws this when the access key is empty but not null; the marker argument is
 * ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class InvalidSecretException extends Exception {

    //~ Constructors -------------------------------------------------------------------------------

    private InvalidSecretException() {}

    InvalidSecretException(ValidationMarker marker) {
        this();
    }
}
