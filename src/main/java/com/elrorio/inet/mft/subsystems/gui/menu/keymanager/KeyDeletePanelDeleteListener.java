package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyDeletePanelDeleteListener implements ActionListener {

    final PassphraseDialog dialog;

    KeyDeletePanelDeleteListener(PassphraseDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
      dialog.onCancel();
    }
}
