package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {
    final ConnectionsPanel owner;

    SelectionListener(ConnectionsPanel panel) {
        this.owner = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        this.owner.updateButtonStates();
    }
}
