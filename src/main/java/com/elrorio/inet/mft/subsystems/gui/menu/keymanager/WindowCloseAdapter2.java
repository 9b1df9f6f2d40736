package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter2 extends WindowAdapter {

    WindowCloseAdapter2(KeyEntryDialog2 keyentrydialog) {
        dialog = keyentrydialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        dialog.onCancel();
    }

    private final KeyEntryDialog2 dialog;
}
