package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final CredentialsDialog owner;

    WindowCloseListener(CredentialsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onCancelPressed();
    }

}
