package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {
    final KeyGenerationDialog dialog;

    OkButtonListener(KeyGenerationDialog keygenerationdialog) {
        dialog = keygenerationdialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        dialog.onOk();
    }
}
