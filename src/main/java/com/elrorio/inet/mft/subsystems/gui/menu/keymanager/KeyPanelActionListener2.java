package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyPanelActionListener2 implements ActionListener {
    final KeyExportDialog dialog;

    KeyPanelActionListener2(KeyExportDialog keypanel) {
        dialog = keypanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        dialog.handleAction();
    }
}
