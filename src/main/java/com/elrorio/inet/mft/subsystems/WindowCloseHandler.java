package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {

    final DialogManager dialogManager;

    WindowCloseHandler(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialogManager.cancel();
    }
}
