package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyManagerButtonListener implements ActionListener {

    final KeyImportDialog2 owner;

    KeyManagerButtonListener(KeyImportDialog2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.onAction();
    }
}
