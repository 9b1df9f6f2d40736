package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {

    final AdministratorsPanel owner;

    SelectionChangeListener(AdministratorsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        owner.updateButtonStates();
    }
}
