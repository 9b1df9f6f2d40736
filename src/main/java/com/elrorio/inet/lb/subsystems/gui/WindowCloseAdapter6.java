package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter6 extends WindowAdapter {
    final PublicKeySelectionDialog owner;

    WindowCloseAdapter6(PublicKeySelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onCancelPressed();
    }
}
