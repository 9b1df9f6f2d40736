package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter4 extends WindowAdapter {

    final ModeSelectionDialog owner;

    WindowCloseAdapter4(ModeSelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        owner.onCancel();
    }
}
