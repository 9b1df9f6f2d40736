package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter2 extends WindowAdapter {

    final KeyEntry entry;

    WindowCloseAdapter2(KeyEntry keyEntry) {
        this.entry = keyEntry;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        entry.cancel();
    }
}
