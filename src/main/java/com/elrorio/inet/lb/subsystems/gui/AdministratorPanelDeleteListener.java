package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdministratorPanelDeleteListener implements ActionListener {
    final AdministratorPanel owner;

    AdministratorPanelDeleteListener(AdministratorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onDeleteClicked();
    }
}
