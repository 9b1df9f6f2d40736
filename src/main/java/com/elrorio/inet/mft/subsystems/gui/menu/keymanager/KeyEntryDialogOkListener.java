package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyEntryDialogOkListener implements ActionListener {

    final KeyEntryDialog3 dialog;

    KeyEntryDialogOkListener(KeyEntryDialog3 dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onOk();
    }
}
