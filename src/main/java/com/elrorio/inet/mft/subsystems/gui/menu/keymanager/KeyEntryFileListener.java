package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyEntryFileListener implements ActionListener {

    final KeyEntryDialog owner;

    KeyEntryFileListener(KeyEntryDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onFileClicked();
    }
}
