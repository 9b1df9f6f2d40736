package com.elrorio.inet.lb.subsystems.gui;

class ConfigurationException2 extends Exception {

    private ConfigurationException2() {
    }

    ConfigurationException2(MarkerTwo anonymous) {
        this();
    }

}
