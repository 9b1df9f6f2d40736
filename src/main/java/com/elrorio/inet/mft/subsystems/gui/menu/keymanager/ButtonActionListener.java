package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {

    final KeyDetailsPanel panel;

    ButtonActionListener(KeyDetailsPanel panel) {

        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {

        panel.notifyListener();
    }
}
