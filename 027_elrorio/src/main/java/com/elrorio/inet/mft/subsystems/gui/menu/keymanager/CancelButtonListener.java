package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {


    final KeyManagerDialog dialog;

    CancelButtonListener(KeyManagerDialog keyManagerDialog) {
        this.dialog = keyManagerDialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
