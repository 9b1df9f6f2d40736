package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyDetailsCancelListener implements ActionListener {

    final KeyDetailsDialog owner;

    KeyDetailsCancelListener(KeyDetailsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onCancel();
    }

}
