package com.elrorio.inet.mft.subsystems.gui.menu.connection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OwnerCloseListener extends WindowAdapter {
    final ConnectionDialog2 owner;

    OwnerCloseListener(ConnectionDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onClose();
    }
}
