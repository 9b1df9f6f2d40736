package com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators;

class AdministratorDeleteException extends Exception {
    private AdministratorDeleteException() {
    }

    AdministratorDeleteException(AdministratorValidator dummy) {
        this();
    }
}
