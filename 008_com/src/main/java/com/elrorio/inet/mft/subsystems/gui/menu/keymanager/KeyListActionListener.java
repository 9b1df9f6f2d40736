package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyListActionListener implements ActionListener {

    final KeyManagerPanel2 owner;

    KeyListActionListener(KeyManagerPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.onDelete();
    }

}
