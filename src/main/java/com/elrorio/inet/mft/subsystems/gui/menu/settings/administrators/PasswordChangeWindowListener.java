package com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PasswordChangeWindowListener extends WindowAdapter {
    final PasswordChangeDialog owner;

    PasswordChangeWindowListener(PasswordChangeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onClose();
    }
}
