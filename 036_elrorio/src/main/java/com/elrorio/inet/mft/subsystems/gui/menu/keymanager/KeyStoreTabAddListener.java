package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyStoreTabAddListener implements ActionListener {
    final KeyStoreTab tab;

    KeyStoreTabAddListener(KeyStoreTab tab) {
        this.tab = tab;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        tab.onAdd();
    }
}
