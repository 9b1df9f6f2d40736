package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener2 extends WindowAdapter {
    final KeyManagerDialog owner;

    WindowCloseListener2(KeyManagerDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        owner.onCancel();
    }


}
