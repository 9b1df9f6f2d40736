package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyImportPanelSaveListener implements ActionListener {

    final KeyManagerPanel3 panel;

    KeyImportPanelSaveListener(KeyManagerPanel3 panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
      panel.addEntry();
    }
}
