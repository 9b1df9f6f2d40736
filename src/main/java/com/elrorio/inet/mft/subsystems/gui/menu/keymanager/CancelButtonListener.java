package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {
    final KeyGenerationDialog dialog;

    CancelButtonListener(KeyGenerationDialog keygenerationdialog) {
        dialog = keygenerationdialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        dialog.onCancel();
    }
}
