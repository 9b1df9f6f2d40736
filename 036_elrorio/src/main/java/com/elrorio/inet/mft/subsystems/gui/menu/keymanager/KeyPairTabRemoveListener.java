package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyPairTabRemoveListener implements ActionListener {
    final KeyPairTab tab;

    KeyPairTabRemoveListener(KeyPairTab tab) {
        this.tab = tab;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        tab.onRemove();
    }
}
