package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClosingActionListener implements ActionListener {
    final KeyManagerPanel2 owner;

    ClosingActionListener(KeyManagerPanel2 panel) {
        owner = panel;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.onAdd();
    }
}
