package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KeyManagerWindowAdapter extends WindowAdapter {
    final KeyFileDialog dialog;

    KeyManagerWindowAdapter(KeyFileDialog keymanagerdialog) {
        dialog = keymanagerdialog;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        dialog.fireCancel();
    }
}
