package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {
    final ConnectionsPanel owner;

    SelectionListener(ConnectionsPanel panel) {
        this.owner = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        owner.updateButtons();
    }
}
