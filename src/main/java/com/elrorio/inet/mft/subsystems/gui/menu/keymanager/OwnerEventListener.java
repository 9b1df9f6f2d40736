package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerEventListener implements ActionListener {

    final KeyManagerPanel owner;

    OwnerEventListener(KeyManagerPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {owner.onEdit();}
}
