package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyDetailButtonListener implements ActionListener {

    final PasswordEntryDialog owner;

    KeyDetailButtonListener(PasswordEntryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.onCancel();
    }

}
