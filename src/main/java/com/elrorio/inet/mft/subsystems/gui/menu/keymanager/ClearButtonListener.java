package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearButtonListener implements ActionListener {

    final KeyOptionsDialog2 outer;

    ClearButtonListener(KeyOptionsDialog2 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent e) {
        outer.onCancel();
    }
}
