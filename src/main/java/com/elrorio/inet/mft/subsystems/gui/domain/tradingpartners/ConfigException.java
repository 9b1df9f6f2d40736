package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class ConfigException extends Exception {

    private ConfigException() {
    }

    // package constructor taking a synthetic access tag
    ConfigException(ProtocolAccessTag tag) {
        this();
    }
}
