package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyExportCancelListener implements ActionListener {

    final KeyExportDialog owner;

    KeyExportCancelListener(KeyExportDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onCancel();
    }

}
