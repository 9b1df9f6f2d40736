package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportActionListener implements ActionListener {
    final KeyEntryDialog4 owner;

    ImportActionListener(KeyEntryDialog4 dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.onOk();
    }
}
