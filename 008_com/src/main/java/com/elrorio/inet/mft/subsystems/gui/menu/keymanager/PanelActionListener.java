package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener implements ActionListener {

    final KeyEntryDialog2 owner;

    PanelActionListener(KeyEntryDialog2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.onSubmit();
    }
}
