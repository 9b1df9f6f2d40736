package com.elrorio.inet.mft.subsystems.gui.parts.access;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccessDeleteAction implements ActionListener {
    final AccessView owner;

    AccessDeleteAction(AccessView owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.fireDelete();
    }
}
