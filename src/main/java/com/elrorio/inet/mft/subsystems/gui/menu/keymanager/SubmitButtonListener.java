package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubmitButtonListener implements ActionListener {

    final KeyManagerPanel3 outer;

    SubmitButtonListener(KeyManagerPanel3 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent e) {
        outer.exportSelected();
    }
}
