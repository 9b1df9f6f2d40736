package com.elrorio.inet.mft.subsystems.dropzone;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestartButtonListener implements ActionListener {

    final DropZonePanel owner;

    RestartButtonListener(DropZonePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.restartZone();
    }

}
