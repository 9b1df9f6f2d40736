package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
    final DriverDialog owner;

    CancelListener(DriverDialog driverDialog) {
        owner = driverDialog;
    }

    public void actionPerformed(ActionEvent e) {
        owner.cancel();
    }
}
