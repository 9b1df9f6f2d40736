/*
 * Checked exception without a message or cause; the constructor argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

class ServiceConfigException extends Exception {
    private ServiceConfigException() {
    }

    ServiceConfigException(UnusedPlaceholder placeholder) {
        this();
    }
}
