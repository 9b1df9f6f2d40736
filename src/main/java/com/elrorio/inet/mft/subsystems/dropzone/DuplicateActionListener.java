package com.elrorio.inet.mft.subsystems.dropzone;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DuplicateActionListener implements ActionListener {

    final DropZonePanel owner;

    DuplicateActionListener(DropZonePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onDuplicate();
    }
}
