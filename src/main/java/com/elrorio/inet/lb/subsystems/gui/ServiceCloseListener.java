package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ServiceCloseListener extends WindowAdapter {

    final KeyPairEntryDialog owner;

    ServiceCloseListener(KeyPairEntryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onCancel();
    }

}
