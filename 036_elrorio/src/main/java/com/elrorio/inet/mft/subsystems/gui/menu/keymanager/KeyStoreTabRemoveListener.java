package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyStoreTabRemoveListener implements ActionListener {
    final KeyStoreTab tab;

    KeyStoreTabRemoveListener(KeyStoreTab tab) {
        this.tab = tab;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        tab.onRemove();
    }
}
