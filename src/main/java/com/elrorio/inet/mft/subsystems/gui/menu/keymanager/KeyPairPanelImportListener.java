package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyPairPanelImportListener implements ActionListener {

    final KeyPairPanel panel;

    KeyPairPanelImportListener(KeyPairPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        panel.onImport();
    }
}
