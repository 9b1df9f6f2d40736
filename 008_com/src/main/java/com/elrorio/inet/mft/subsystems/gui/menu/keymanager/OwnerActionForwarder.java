package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionForwarder implements ActionListener {

    final KeyPairController owner;

    OwnerActionForwarder(KeyPairController owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onAction();
    }
}
