package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PasswordDialogCloseListener extends WindowAdapter {

    final KeyPasswordDialog dialog;

    PasswordDialogCloseListener(KeyPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        dialog.onCancel();
    }
}
