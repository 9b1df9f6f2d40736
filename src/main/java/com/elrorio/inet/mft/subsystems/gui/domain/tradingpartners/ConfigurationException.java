/*
 * Checked exception with no message or cause; its reachable constructor takes a
 * ConfigurationExceptionTag and discards it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class ConfigurationException extends Exception {

    private ConfigurationException() { }

    ConfigurationException(ConfigurationExceptionTag tag) {
        this();
    }

}
