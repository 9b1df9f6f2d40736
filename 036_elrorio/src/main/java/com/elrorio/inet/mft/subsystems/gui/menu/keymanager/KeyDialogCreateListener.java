package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyDialogCreateListener implements ActionListener {
    final KeyEntryDialog dialog;

    KeyDialogCreateListener(KeyEntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.onCreate();
    }
}
