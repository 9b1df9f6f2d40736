package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyPanelActionListener implements ActionListener {
    final KeyFileDialog dialog;

    KeyPanelActionListener(KeyFileDialog keyFileDialog) {
        dialog = keyFileDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.fireOk();
    }
}
