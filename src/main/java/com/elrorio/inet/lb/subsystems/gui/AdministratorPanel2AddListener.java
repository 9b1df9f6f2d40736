package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdministratorPanel2AddListener implements ActionListener {
    final AdministratorPanel2 owner;

    AdministratorPanel2AddListener(AdministratorPanel2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onAdd();
    }
}
