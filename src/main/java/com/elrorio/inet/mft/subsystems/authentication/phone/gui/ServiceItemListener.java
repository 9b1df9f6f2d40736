package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ServiceItemListener implements ItemListener {

    final PhoneAuthPanel owner;

    ServiceItemListener(PhoneAuthPanel owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
            owner.onSelectionChanged(owner);
        }
    }
}
