package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
    final DriverDialog owner;

    DialogCloseListener(DriverDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.cancel();
    }
}
