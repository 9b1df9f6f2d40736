package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final KeyManagerDialog dialog;

    WindowCloseListener(KeyManagerDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {

        dialog.onClose();
    }
}
