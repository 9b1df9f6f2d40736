package com.elrorio.inet.mft.subsystems.dropzone;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {

    final DropZonePanel owner;

    EditActionListener(DropZonePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onEdit();
    }
}
