package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyTreeRefreshListener implements ActionListener {

    final KeyTreeController owner;

    KeyTreeRefreshListener(KeyTreeController owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.refresh();
    }
}
