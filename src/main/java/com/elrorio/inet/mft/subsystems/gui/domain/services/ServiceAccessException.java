/*
 * Checked exception without a message or cause; the constructor argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

class ServiceAccessException extends Exception {
    private ServiceAccessException() {
    }

    ServiceAccessException(UnusedPlaceholder placeholder) {
        this();
    }
}
