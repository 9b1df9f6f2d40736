package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {

    final KeyPairController owner;

    ResetActionListener(KeyPairController owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.reset();
    }

}
