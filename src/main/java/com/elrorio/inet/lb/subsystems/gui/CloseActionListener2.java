package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener2 implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        owner.exportMasks();
    }

    CloseActionListener2(MaskListPanel owner) {
        this.owner = owner;
    }

    final MaskListPanel owner;
}
