/*
 * Checked exception with no message or state; catchers can tell it apart only by type.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyValidationException2 extends Exception {
    ProxyValidationException2() {
    }
}
