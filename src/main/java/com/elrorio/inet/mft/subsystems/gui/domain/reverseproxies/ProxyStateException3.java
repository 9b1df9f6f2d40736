/*
 * Checked exception with no message or cause. The package-private constructor ignores its
 * PartnerPresenter and delegates to the private one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyStateException3 extends Exception {

    private ProxyStateException3() {
    }

    ProxyStateException3(PartnerPresenter partnerPresenter) {
        this();
    }

}
