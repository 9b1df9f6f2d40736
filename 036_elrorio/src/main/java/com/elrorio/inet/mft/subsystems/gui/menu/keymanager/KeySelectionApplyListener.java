package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeySelectionApplyListener implements ActionListener {

    final KeySelectionDialog owner;

    KeySelectionApplyListener(KeySelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onApply();
    }

}
