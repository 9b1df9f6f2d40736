package com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators;

class AdministratorFormException extends Exception {
    private AdministratorFormException() {
    }

    AdministratorFormException(AdministratorValidator dummy) {
        this();
    }
}
