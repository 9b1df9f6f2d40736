package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddListener implements ActionListener {
    final ConnectionsPanel owner;

    AddListener(ConnectionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.addConnection();
    }
}
