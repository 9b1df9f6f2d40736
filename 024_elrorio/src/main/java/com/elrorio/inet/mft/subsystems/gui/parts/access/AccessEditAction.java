package com.elrorio.inet.mft.subsystems.gui.parts.access;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccessEditAction implements ActionListener {
    final AccessView owner;

    AccessEditAction(AccessView owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.fireEdit();
    }
}
