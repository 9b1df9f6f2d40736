package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyExportOkListener implements ActionListener {

    final KeyExportDialog owner;

    KeyExportOkListener(KeyExportDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onOk();
    }

}
