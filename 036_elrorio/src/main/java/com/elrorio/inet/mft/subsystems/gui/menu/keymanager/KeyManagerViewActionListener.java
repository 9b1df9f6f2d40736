package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyManagerViewActionListener implements ActionListener {

    final KeyManagerView owner;

    KeyManagerViewActionListener(KeyManagerView owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onAction();
    }

}
