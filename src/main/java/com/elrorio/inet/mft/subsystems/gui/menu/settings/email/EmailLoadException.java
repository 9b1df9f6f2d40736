package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

class EmailLoadException extends Exception {
    private EmailLoadException() {
    }
}
