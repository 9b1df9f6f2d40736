package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PublicKeyConfirmActionListener implements ActionListener {
    final PublicKeySelectionDialog owner;

    PublicKeyConfirmActionListener(PublicKeySelectionDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onConfirmPressed();
    }
}
