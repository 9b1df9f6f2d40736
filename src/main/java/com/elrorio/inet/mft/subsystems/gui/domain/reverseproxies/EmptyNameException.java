/*
 * Checked exception thrown by the AFTP presenter's validateName when the name field is empty.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class EmptyNameException extends Exception {
    EmptyNameException() {
    }
}
