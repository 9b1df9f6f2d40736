package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigureListener implements ActionListener {

    final PhoneAuthPanel owner;

    ConfigureListener(PhoneAuthPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.onConfigure(owner);
    }
}
