package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MaskListMoveDownListener implements ActionListener {
    final MaskListPanel owner;

    MaskListMoveDownListener(MaskListPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.moveDown();
    }
}
