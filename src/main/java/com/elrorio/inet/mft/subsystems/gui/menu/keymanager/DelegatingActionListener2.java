package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener2 implements ActionListener {
    public void actionPerformed(ActionEvent actionevent) {
        dialog.onCancel();
    }

    private final KeyPairDialog dialog;

    DelegatingActionListener2(KeyPairDialog keypairdialog) {
        dialog = keypairdialog;
    }
}
