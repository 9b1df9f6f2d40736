package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubsystemListPanelSaveButtonListener implements ActionListener {
    final CipherSuitePanel panel;

    SubsystemListPanelSaveButtonListener(CipherSuitePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.panel.onSave();
    }
}
