package com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AdministratorsWindowCloseListener extends WindowAdapter {
    final AdministratorDialog owner;

    AdministratorsWindowCloseListener(AdministratorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onOk();
    }
}
