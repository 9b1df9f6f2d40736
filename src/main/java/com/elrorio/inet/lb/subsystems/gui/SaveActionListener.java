package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener {
    final PublicKeySelectionDialog panel;

    SaveActionListener(PublicKeySelectionDialog panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onAddPressed();
    }
}
