package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyListActionListener implements ActionListener {
    final KeyFileDialog dialog;

    KeyListActionListener(KeyFileDialog keymanagerdialog) {
        dialog = keymanagerdialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        dialog.fireBrowse();
    }
}
