package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {

    final ManagerAccessPanel panel;

    SelectionListener(ManagerAccessPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        panel.updateButtonStates();
    }
}
