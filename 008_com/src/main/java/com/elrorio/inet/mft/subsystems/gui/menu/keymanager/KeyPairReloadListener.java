package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyPairReloadListener implements ActionListener {

    final KeyPairController owner;

    KeyPairReloadListener(KeyPairController owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.reload();
    }

}
