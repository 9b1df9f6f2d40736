package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

class EmailSaveException extends Exception {
    private EmailSaveException() {
    }
}
