/*
 * Checked exception with no message or cause. The package-private constructor ignores its
 * ReverseProxyStub and delegates to the private one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyInternalException extends Exception {

    private ProxyInternalException() {
    }

    ProxyInternalException(ReverseProxyStub reverseProxyStub) {
        this();
    }

}
