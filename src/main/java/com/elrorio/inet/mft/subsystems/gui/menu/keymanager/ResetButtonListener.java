package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetButtonListener implements ActionListener {

    final KeyPairPanel outer;

    ResetButtonListener(KeyPairPanel outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent e) {
        outer.onDelete();
    }
}
