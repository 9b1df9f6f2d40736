package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordDialogOkListener implements ActionListener {

    final PasswordDialog dialog;

    PasswordDialogOkListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onOk();
    }
}
