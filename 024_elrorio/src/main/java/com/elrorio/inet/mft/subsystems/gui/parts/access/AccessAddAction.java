package com.elrorio.inet.mft.subsystems.gui.parts.access;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccessAddAction implements ActionListener {
    final AccessView owner;

    AccessAddAction(AccessView owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.fireAdd();
    }
}
