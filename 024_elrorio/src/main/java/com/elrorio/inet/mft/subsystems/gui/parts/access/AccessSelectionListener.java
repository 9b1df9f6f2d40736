package com.elrorio.inet.mft.subsystems.gui.parts.access;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AccessSelectionListener implements ListSelectionListener {
    final AccessView owner;

    AccessSelectionListener(AccessView owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        this.owner.updateButtons();
    }
}
