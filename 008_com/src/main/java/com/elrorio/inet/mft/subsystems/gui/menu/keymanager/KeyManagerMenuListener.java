package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyManagerMenuListener implements ActionListener {

    final KeyManagerFrame owner;

    KeyManagerMenuListener(KeyManagerFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.onMenuAction();
    }
}
