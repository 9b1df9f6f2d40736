package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class KeyAliasException extends Exception {
    private KeyAliasException() {
        super();
    }
}
