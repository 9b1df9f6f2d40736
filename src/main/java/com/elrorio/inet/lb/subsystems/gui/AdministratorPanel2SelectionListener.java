package com.elrorio.inet.lb.subsystems.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AdministratorPanel2SelectionListener implements ListSelectionListener {
    final AdministratorPanel2 owner;

    AdministratorPanel2SelectionListener(AdministratorPanel2 owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        owner.updateButtons();
    }
}
