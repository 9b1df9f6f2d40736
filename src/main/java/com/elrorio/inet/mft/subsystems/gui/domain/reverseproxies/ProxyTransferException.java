/*
 * Checked exception type with no state or behaviour of its own.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyTransferException extends Exception {
}
