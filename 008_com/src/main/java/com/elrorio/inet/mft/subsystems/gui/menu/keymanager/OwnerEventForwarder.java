package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerEventForwarder implements ActionListener {

    final KeyManagerController owner;

    OwnerEventForwarder(KeyManagerController owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onAction();
    }
}
