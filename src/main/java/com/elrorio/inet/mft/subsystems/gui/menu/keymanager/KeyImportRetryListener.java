package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyImportRetryListener implements ActionListener {

    final KeyImportDialog owner;

    KeyImportRetryListener(KeyImportDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.retry();
    }
}
