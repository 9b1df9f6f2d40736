package com.elrorio.inet.lb.subsystems.gui;

class ConfigurationException extends Exception {
    private ConfigurationException() {
    }
    ConfigurationException(EmptyMarker marker) {
        this();
    }
}
