package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {

    final KeyDialog owner;

    WindowCloseAdapter(KeyDialog owner1) {
        owner = owner1;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        owner.onWindowClosing();
    }

}
