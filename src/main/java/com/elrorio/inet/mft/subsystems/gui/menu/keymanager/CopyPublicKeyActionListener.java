package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyPublicKeyActionListener implements ActionListener {

    final KeyManagerPanel panel;

    CopyPublicKeyActionListener(KeyManagerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        panel.onCopyPublicKey();
    }
}
