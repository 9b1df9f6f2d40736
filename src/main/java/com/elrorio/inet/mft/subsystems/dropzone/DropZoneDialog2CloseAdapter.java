package com.elrorio.inet.mft.subsystems.dropzone;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DropZoneDialog2CloseAdapter extends WindowAdapter {
    final DropZoneDialog2 dialog;

    DropZoneDialog2CloseAdapter(DropZoneDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        dialog.onWindowClosed();
    }
}
