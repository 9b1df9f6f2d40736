package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CredentialsAddActionListener implements ActionListener {
    final CredentialsDialog owner;

    CredentialsAddActionListener(CredentialsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onAddPressed();
    }
}
