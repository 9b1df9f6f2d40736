package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateActionListener implements ActionListener {

    final KeyManagerPanel panel;

    CreateActionListener(KeyManagerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        panel.onCreate();
    }
}
