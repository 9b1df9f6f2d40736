package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyImportCancelListener implements ActionListener {

    final KeyImportDialog owner;

    KeyImportCancelListener(KeyImportDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.cancel();
    }
}
