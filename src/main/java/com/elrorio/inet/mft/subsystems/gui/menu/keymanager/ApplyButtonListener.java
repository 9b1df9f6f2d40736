package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyButtonListener implements ActionListener {

    final KeyPasswordDialog2 outer;

    ApplyButtonListener(KeyPasswordDialog2 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent e) {
        outer.onAlternate();
    }
}
