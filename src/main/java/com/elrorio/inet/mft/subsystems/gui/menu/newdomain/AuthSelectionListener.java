package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AuthSelectionListener implements ItemListener {
    final AuthSelectionPanel panel;

    AuthSelectionListener(AuthSelectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        panel.showSelected();
    }
}
