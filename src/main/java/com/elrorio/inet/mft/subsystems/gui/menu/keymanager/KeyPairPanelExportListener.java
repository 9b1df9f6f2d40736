package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyPairPanelExportListener implements ActionListener {

    final KeyPairPanel panel;

    KeyPairPanelExportListener(KeyPairPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        panel.onExport();
    }
}
