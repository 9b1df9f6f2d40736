/*
 * Checked exception without a message or cause; the holder argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

class ServiceSetupException2 extends Exception {
    private ServiceSetupException2() {
    }

    ServiceSetupException2(ServiceHolder holder) {
        this();
    }
}
