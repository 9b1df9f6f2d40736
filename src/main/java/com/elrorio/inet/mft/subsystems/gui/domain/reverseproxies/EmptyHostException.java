/*
 * Checked exception thrown by the AFTP presenter's validateHost when the host field is empty.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class EmptyHostException extends Exception {
    EmptyHostException() {
    }
}
