package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KeyManagerFrameCloseAdapter extends WindowAdapter {
    final KeyManagerFrame dialog;

    KeyManagerFrameCloseAdapter(KeyManagerFrame dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onClose();
    }
}
