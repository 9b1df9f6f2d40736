package com.elrorio.inet.mft.subsystems.dropzone;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {

    final DropZoneDialog dialog;

    WindowCloseHandler(DropZoneDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent windowEvent) {
        dialog.onClose();
    }
}
