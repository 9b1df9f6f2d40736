package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KeyManagerContextCloseListener
        extends WindowAdapter {

    final KeyManagerContext owner;

    KeyManagerContextCloseListener(KeyManagerContext owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onCancel();
    }
}
