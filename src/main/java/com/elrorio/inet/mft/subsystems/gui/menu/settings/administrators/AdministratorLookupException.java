package com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators;

class AdministratorLookupException extends Exception {
    private AdministratorLookupException() {
    }

    AdministratorLookupException(AdministratorValidator dummy) {
        this();
    }
}
