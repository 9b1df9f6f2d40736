package com.elrorio.inet.mft.subsystems.gui.menu.connection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
    final ConnectionDialog dialog;

    DialogCloseListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onWindowClosing();
    }
}
