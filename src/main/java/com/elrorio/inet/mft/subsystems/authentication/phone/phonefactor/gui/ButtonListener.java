package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonListener implements ActionListener {

    final PhoneFactorSettingsPanel owner;

    ButtonListener(PhoneFactorSettingsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        PhoneFactorSettingsPanel.handleAction(owner);
    }

}
