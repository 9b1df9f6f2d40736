package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {


    final KeyManagerDialog dialog;

    OkButtonListener(KeyManagerDialog keyManagerDialog) {
        this.dialog = keyManagerDialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }
}
