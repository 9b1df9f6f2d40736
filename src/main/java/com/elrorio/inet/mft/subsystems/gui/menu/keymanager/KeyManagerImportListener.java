package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyManagerImportListener implements ActionListener {
    final KeyManagerPanel panel;

    KeyManagerImportListener(KeyManagerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        panel.onImport();
    }
}
