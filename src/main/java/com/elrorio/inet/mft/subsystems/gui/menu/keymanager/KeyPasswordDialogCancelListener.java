package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyPasswordDialogCancelListener implements ActionListener {

    final KeyPasswordDialog2 dialog;

    KeyPasswordDialogCancelListener(KeyPasswordDialog2 dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onCancel();
    }
}
