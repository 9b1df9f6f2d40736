package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyTreeButtonListener implements ActionListener {

    final KeyPairController owner;

    KeyTreeButtonListener(KeyPairController owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.clearSelection();
    }

}
