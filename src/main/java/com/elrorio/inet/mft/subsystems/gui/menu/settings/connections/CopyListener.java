package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyListener implements ActionListener {
    final ConnectionsPanel owner;

    CopyListener(ConnectionsPanel panel) {
        owner = panel;
    }

    public void actionPerformed(ActionEvent e) {
        owner.copySelected();
    }
}
