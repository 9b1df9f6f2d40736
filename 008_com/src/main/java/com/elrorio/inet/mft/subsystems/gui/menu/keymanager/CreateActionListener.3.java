package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateActionListener implements ActionListener {

    final KeyManagerPanel2 panel;

    CreateActionListener(KeyManagerPanel2 panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        panel.onCreate();
    }
}
