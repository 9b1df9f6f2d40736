package com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators;

class AdministratorSaveException extends Exception {
    private AdministratorSaveException() {
    }

    AdministratorSaveException(AdministratorValidator dummy) {
        this();
    }
}
