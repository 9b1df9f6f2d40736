package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class ProviderSelectionException extends Exception{
    private ProviderSelectionException() {
        super();
    }
}
