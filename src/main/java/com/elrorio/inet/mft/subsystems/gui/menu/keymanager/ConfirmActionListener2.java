package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener2 implements ActionListener {
    final KeyManagerPanel panel;

    ConfirmActionListener2(KeyManagerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onExport();
    }
}
