package com.elrorio.inet.mft.subsystems.dropzone;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseHandler extends WindowAdapter {

    final DropZoneWindow owner;

    DialogCloseHandler(DropZoneWindow owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent windowEvent) {
        owner.onClose();
    }
}
