package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivateButtonListener implements ActionListener {
    final PhoneFactorPanel panel;

    ActivateButtonListener(PhoneFactorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onBrowse();
    }
}
