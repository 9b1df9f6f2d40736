package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {

    final TabbedDialog owner;

    WindowCloseAdapter(TabbedDialog owner) {
        super();
        this.owner = owner;
    }

    public void windowClosing(WindowEvent event) {
        owner.onCancel();
    }
}
