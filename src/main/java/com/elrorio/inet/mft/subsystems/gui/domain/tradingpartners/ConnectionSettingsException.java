package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class ConnectionSettingsException extends Exception {
    private ConnectionSettingsException() {
        super();
    }
}
