package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyListPanelCancelListener implements ActionListener {

    final KeyPairPanel panel;

    KeyListPanelCancelListener(KeyPairPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
      panel.onEdit();
    }
}
