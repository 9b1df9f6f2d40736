package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PasswordEntryCloseListener
        extends WindowAdapter {

    final PasswordEntryDialog owner;

    PasswordEntryCloseListener(PasswordEntryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onExtra();
    }
}
