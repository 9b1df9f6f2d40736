package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyExportPanelExportListener implements ActionListener {

    final NameInputDialog dialog;

    KeyExportPanelExportListener(NameInputDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
      dialog.onCancel();
    }
}
