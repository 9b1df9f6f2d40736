package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyListPanelSaveListener implements ActionListener {

    final KeyPairPanel panel;

    KeyListPanelSaveListener(KeyPairPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
      panel.onAdd();
    }
}
