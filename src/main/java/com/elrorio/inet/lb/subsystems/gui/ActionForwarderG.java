package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarderG implements ActionListener {
    final CredentialsDialog2 owner;

    ActionForwarderG(CredentialsDialog2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onSave();
    }
}
