package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdministratorPanelExportListener implements ActionListener {
    final AdministratorPanel owner;

    AdministratorPanelExportListener(AdministratorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onExportClicked();
    }
}
