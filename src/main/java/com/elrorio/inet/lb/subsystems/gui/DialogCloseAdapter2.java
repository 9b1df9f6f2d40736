package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseAdapter2 extends WindowAdapter {
    final KeyPairDialog owner;

    DialogCloseAdapter2(KeyPairDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onCancel();
    }
}
