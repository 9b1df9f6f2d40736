package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CredentialsActionListener implements ActionListener {

    final CredentialsDialog2 owner;

    CredentialsActionListener(CredentialsDialog2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.performAction();
    }

}
