package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyImportPanelCancelListener implements ActionListener {

    final KeyManagerPanel3 panel;

    KeyImportPanelCancelListener(KeyManagerPanel3 panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
      panel.removeEntry();
    }
}
