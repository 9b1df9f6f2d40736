package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyPairTabAddListener implements ActionListener {
    final KeyPairTab tab;

    KeyPairTabAddListener(KeyPairTab tab) {
        this.tab = tab;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        tab.onAdd();
    }
}
