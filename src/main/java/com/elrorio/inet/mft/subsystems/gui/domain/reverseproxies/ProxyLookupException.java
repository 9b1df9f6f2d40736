/*
 * Checked exception with no message or cause. The package-private constructor ignores its
 * ReverseProxyMarkerTwo argument and delegates to the private one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyLookupException extends Exception {

    private ProxyLookupException() {
    }

    ProxyLookupException(ReverseProxyMarkerTwo reverseProxyMarkerTwo) {
        this();
    }

}
