package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyEntryButtonListener implements ActionListener {

    final KeyEntryDialog4 owner;

    KeyEntryButtonListener(KeyEntryDialog4 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.onCancel();
    }

}
