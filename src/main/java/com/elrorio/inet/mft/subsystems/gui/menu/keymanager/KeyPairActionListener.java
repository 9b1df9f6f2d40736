package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyPairActionListener implements ActionListener {

    final KeyManagerWindow owner;

    KeyPairActionListener(KeyManagerWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.onKeyPairAction();
    }

}
