/*
 * Checked exception thrown by the AFTP presenter's validateKeyFile when the passphrase field is
 * "".
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class EmptyKeyFileException extends Exception {
    EmptyKeyFileException() {
    }
}
