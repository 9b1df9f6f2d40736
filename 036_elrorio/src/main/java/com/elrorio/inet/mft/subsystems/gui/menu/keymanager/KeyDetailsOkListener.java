package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyDetailsOkListener implements ActionListener {

    final KeyDetailsDialog owner;

    KeyDetailsOkListener(KeyDetailsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onOk();
    }

}
