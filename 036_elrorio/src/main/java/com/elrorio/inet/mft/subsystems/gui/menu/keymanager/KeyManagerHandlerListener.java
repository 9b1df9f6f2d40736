package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyManagerHandlerListener implements ActionListener {
    final KeySelectionDialog dialog;

    KeyManagerHandlerListener(KeySelectionDialog keySelectionDialog) {
        dialog = keySelectionDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
